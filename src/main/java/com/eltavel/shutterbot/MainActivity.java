package com.eltavel.shutterbot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.vending.billing.Store;

import java.util.List;

/**
 * Hosts ShutterFragment, holds the camera database and the chosen camera, and owns the options
 * menu, the full-version purchase and the rate dialog.
 */
public class MainActivity extends Activity {
    static final String FULL_VERSION = "full_version";

    private static MainActivity instance = null;

    //name of the chosen camera, empty until one is chosen
    public String activeCam = "";

    public CameraDatabase camDb;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        camDb = new CameraDatabase(this);
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().add(android.R.id.content, new ShutterFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.chooseCamera) {
            chooseCamera();
            return true;
        }
        if (item.getItemId() == R.id.settings) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment())
                    .addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A single-choice list of the cameras' labels; picking one sets activeCam to its name.
     */
    void chooseCamera() {
        final List<IrCommand> cameras = camDb.getCommands();
        String[] labels = new String[cameras.size()];
        int checked = -1;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = cameras.get(i).label;
            if (cameras.get(i).name.equals(activeCam))
                checked = i;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.chooseCamera);
        alertDialogBuilder.setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activeCam = cameras.get(which).name;
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    public boolean isUpgraded() {
        return Store.isOwned(FULL_VERSION);
    }

    public void upgradeFull() {
        if (!Store.purchase(this, FULL_VERSION))
            Toast.makeText(this, getResources().getString(R.string.errPurchase), Toast.LENGTH_SHORT).show();
    }

    /**
     * prompted is true when the shot counter asks, and then the dialog also offers Later and Never.
     */
    public void showRateDialog(boolean prompted) {
        RateAppDialog.newInstance(prompted).show(getFragmentManager(), "rate");
    }
}

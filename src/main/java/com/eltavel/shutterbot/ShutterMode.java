/*
 * The three shutter modes that the slider selects and fireShutter acts on.
 */
package com.eltavel.shutterbot;

enum ShutterMode { Single, Delay, Voice }

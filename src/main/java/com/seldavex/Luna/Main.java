/*
 * Android activity that sets a 640x1080 portrait canvas before the base activity's setup runs,
 * then points the shared input-dialog helper at this app's own layout and view resource ids.
 */
package com.seldavex.Luna;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.seldavex.Core.Konstruct.InputToolkit;
import com.seldavex.Core.Konstruct.KonstructActivity;

public class Main extends KonstructActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate so the values are already in place when the base setup
        // executes.
        m_canvasWidth       = 640;
        m_canvasHeight      = 1080;
        m_screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
 
        super.onCreate(savedInstanceState);
        Log.i("GAME", "ACTIVITY START\n");
        // These are static fields, so every later use of InputToolkit picks up these resource ids.
        InputToolkit.idMinimalDialog  = R.layout.dialog_input_minimal;
        InputToolkit.idStandardDialog = R.layout.dialog_input_standard;
        InputToolkit.idEditText       = R.id.et_Text;
        InputToolkit.idLabel          = R.id.et_TextView;
        InputToolkit.idOK             = R.id.btn_OK;
    }
}

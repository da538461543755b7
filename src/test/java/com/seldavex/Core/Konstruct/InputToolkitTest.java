/*
 * Robolectric tests that drive the InputToolkit text dialog and check which lines reach the engine
 * log. setUp launches Main, runs the main looper until it is idle, and records how many engine
 * lines the launch wrote, so sent() returns only the lines a test caused. The three tests cover
 * confirming with OK, confirming with the keyboard's Done action, and cancelling, which must send
 * nothing and let a later call open a fresh dialog.
 */
package com.seldavex.Core.Konstruct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.seldavex.Luna.Host;
import com.seldavex.Luna.Main;
import com.seldavex.Luna.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputToolkitTest {
    /**
     * The engine lines for "xyz": a clear, then one InputEventChar per character carrying its char
     * code (x is 120, y 121, z 122), then a confirm.
     */
    static final List<String> XYZ = Arrays.asList("InputToolkit.InputEventTextClear", "InputToolkit.InputEventChar 120",
            "InputToolkit.InputEventChar 121", "InputToolkit.InputEventChar 122", "InputToolkit.InputEventTextConfirm");

    int launched;

    @Before
    public void setUp() {
        Host.prepare();
        Robolectric.buildActivity(Main.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Launching Main writes lines of its own; this count is where each test's lines begin.
        launched = Host.engine().size();
    }

    private List<String> sent() {
        // engine() builds a new list on every call, so this slice reflects everything logged up to
        // the moment sent() is called.
        return Host.engine().subList(launched, Host.engine().size());
    }

    private static EditText box(Dialog dialog) {
        return (EditText) dialog.findViewById(R.id.et_Text);
    }

    @Test
    public void typedTextIsSentOnOk() {
        InputToolkit.InvokeMinimalInterface("abc");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The text passed to the call only pre-fills the box. The box is overwritten below, and
        // XYZ shows that what gets sent is the box's content when OK is pressed.
        assertEquals("abc", box(dialog).getText().toString());
        box(dialog).setText("xyz");
        dialog.findViewById(R.id.btn_OK).performClick();
        assertEquals(XYZ, sent());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void doneOnTheKeyboardSendsAndASecondCallWhileOpenIsDropped() {
        InputToolkit.InvokeStandardInterface("Name", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This call is made while the first dialog is still open. The latest dialog stays the same
        // object, so the call opens nothing new.
        InputToolkit.InvokeMinimalInterface("other");
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("Name", ((TextView) dialog.findViewById(R.id.et_TextView)).getText().toString());
        box(dialog).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An empty box gives only the clear and the confirm, with no InputEventChar lines between
        // them.
        assertEquals(Arrays.asList("InputToolkit.InputEventTextClear", "InputToolkit.InputEventTextConfirm"), sent());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelSendsNothingAndFreesTheToolkit() {
        InputToolkit.InvokeMinimalInterface("abc");
        ShadowDialog.getLatestDialog().cancel();
        // Dialog cancel and dismiss callbacks run as messages on the main looper. Idling lets them
        // run before the toolkit is asked for a new dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent().isEmpty());
        InputToolkit.InvokeMinimalInterface("def");
        assertEquals("def", box(ShadowDialog.getLatestDialog()).getText().toString());
        // This closes the second dialog as well, so the test leaves no dialog open.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

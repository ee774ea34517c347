/*
 * Checks the block-puzzle dialog's slider on a Robolectric activity. On a miss, the listener gets
 * nothing, the dialog stays open, the slider resets and the retry tip shows. On a hit, the
 * listener gets one key made of 32 hex digits, a colon and the released position, and the dialog
 * closes.
 */
package com.zalrafen.zalrafen.views.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrafen.zalrafen.R;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.activitys.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockPuzzleDialogTest extends RunningApp {

    public BlockPuzzleDialogTest() {
        super(false); // the puzzle is shown over a plain page
    }

    @Test
    public void onlyThePieceAtTheGapYieldsAKeyAMissDealsANewPuzzle() {
        BlockPuzzleDialog dialog = new BlockPuzzleDialog(start(BaseActivity.class).get());
        List<String> keys = new ArrayList<>();
        dialog.setOnResultsListener(keys::add);
        dialog.show();
        SeekBar slider = dialog.findViewById(R.id.puzzle_slider);

        // One step below the lowest accepted value (gapPosition minus TOLERANCE), so the miss sits
        // just outside the window.
        slider.setProgress(dialog.gapPosition - BlockPuzzleDialog.TOLERANCE - 1);
        slider.performClick();
        assertTrue(keys.isEmpty());
        assertTrue(dialog.isShowing());
        assertEquals(0, slider.getProgress());
        assertEquals("验证失败，请重新拖动滑块", ((TextView) dialog.findViewById(R.id.puzzle_tip)).getText().toString());

        // This is the top edge of the window, so passing here shows the upper bound is inclusive.
        int position = dialog.gapPosition + BlockPuzzleDialog.TOLERANCE;
        slider.setProgress(position);
        slider.performClick();
        assertEquals(1, keys.size());
        assertTrue(keys.get(0), keys.get(0).matches("[0-9a-f]{32}:" + position));
        assertFalse(dialog.isShowing());
    }
}

package com.zalrafen.zalrafen.views.verify;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrafen.zalrafen.R;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * The slider check before an SMS code is sent: a picture with a gap at a random place and a piece
 * that the slider moves along the gap's row. Letting go of the slider (or clicking it) checks the
 * piece: within TOLERANCE of the gap it closes and answers the verify key "puzzleId:position";
 * otherwise it says so and deals a new puzzle.
 */
public class BlockPuzzleDialog extends Dialog {

    public interface OnResultsListener {
        void onResultsClick(String verifyKey);
    }

    /** Slider steps (of 100) the piece may miss the gap by. */
    static final int TOLERANCE = 3;

    private final SecureRandom random = new SecureRandom();
    private final ImageView image;
    private final ImageView piece;
    private final SeekBar slider;
    private final TextView tip;
    private final int width;
    private final int height;
    private final int pieceSize;
    private OnResultsListener listener;
    private String puzzleId;
    /** Where the gap is, in slider steps. */
    int gapPosition;

    public BlockPuzzleDialog(Context context) {
        super(context, R.style.selectTimedialog);
        setContentView(R.layout.dialog_block_puzzle);
        setCanceledOnTouchOutside(false);
        float density = context.getResources().getDisplayMetrics().density;
        width = (int) (268 * density);
        height = (int) (140 * density);
        pieceSize = (int) (44 * density);
        image = findViewById(R.id.puzzle_image);
        piece = findViewById(R.id.puzzle_piece);
        slider = findViewById(R.id.puzzle_slider);
        tip = findViewById(R.id.puzzle_tip);
        findViewById(R.id.puzzle_close).setOnClickListener(v -> dismiss());
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                piece.setTranslationX(toX(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                check();
            }
        });
        slider.setOnClickListener(v -> check());
        newPuzzle();
    }

    public void setOnResultsListener(OnResultsListener listener) {
        this.listener = listener;
    }

    private float toX(int position) {
        return position * (width - pieceSize) / 100f;
    }

    private void check() {
        int position = slider.getProgress();
        if (Math.abs(position - gapPosition) <= TOLERANCE) {
            dismiss();
            if (listener != null) {
                listener.onResultsClick(puzzleId + ":" + position);
            }
        } else {
            tip.setText("验证失败，请重新拖动滑块");
            tip.setTextColor(Color.parseColor("#D73435"));
            newPuzzle();
        }
    }

    /** A new id and gap; the piece back at the start. */
    private void newPuzzle() {
        puzzleId = UUID.randomUUID().toString().replace("-", "");
        gapPosition = 25 + random.nextInt(70);
        int gapX = (int) toX(gapPosition);
        int gapY = height / 6 + random.nextInt(height * 2 / 3 - pieceSize);

        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.parseColor("#4A90D9"));
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawRect(gapX, gapY, gapX + pieceSize, gapY + pieceSize, paint);
        image.setImageBitmap(picture);

        Bitmap block = Bitmap.createBitmap(pieceSize, pieceSize, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(block);
        canvas.drawColor(Color.WHITE);
        paint.setColor(Color.parseColor("#4A90D9"));
        int border = Math.max(2, pieceSize / 16);
        canvas.drawRect(border, border, pieceSize - border, pieceSize - border, paint);
        piece.setImageBitmap(block);
        piece.setTranslationY(gapY);

        slider.setProgress(0);
        piece.setTranslationX(0);
    }
}

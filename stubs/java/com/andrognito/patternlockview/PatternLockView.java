package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pattern lock library's view (the library is not served by Maven Central): a plain View with 3x3
 * dots, ids 0-8 row by row, drawn as circles in equal cells. A touch that goes down, moves over dots and goes up
 * makes the pattern and calls the listeners; the view mode colours it, and input can be disabled.
 */
public class PatternLockView extends View {
    /**
     * Only CORRECT and WRONG are defined here. The library also has AUTO_DRAW with value 1.
     */
    public @interface PatternViewMode {
        int CORRECT = 0;
        int WRONG = 2;
    }

    public static class Dot {
        private final int id;

        Dot(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewMode = PatternViewMode.CORRECT;
    private boolean inputEnabled = true;

    public PatternLockView(Context context) {
        super(context);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void setEnableHapticFeedback(boolean enable) {
        setHapticFeedbackEnabled(enable);
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void clearPattern() {
        pattern.clear();
        viewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener l : listeners) {
            l.onCleared();
        }
    }

    private float centerX(int id) {
        return (id % 3 + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int id) {
        return (id / 3 + 0.5f) * getHeight() / 3f;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 10f;
    }

    /** Adds the dot under (x, y), if any and not yet in the pattern. */
    private void hit(float x, float y) {
        for (int id = 0; id < 9; id++) {
            if (Math.hypot(x - centerX(id), y - centerY(id)) <= radius() * 1.5f && !contains(id)) {
                pattern.add(new Dot(id));
                for (PatternLockViewListener l : listeners) {
                    l.onProgress(new ArrayList<>(pattern));
                }
                invalidate();
            }
        }
    }

    private boolean contains(int id) {
        for (Dot d : pattern) {
            if (d.getId() == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = PatternViewMode.CORRECT;
                for (PatternLockViewListener l : listeners) {
                    l.onStarted();
                }
                hit(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    hit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                hit(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                hit(event.getX(), event.getY());
                if (!pattern.isEmpty()) {
                    for (PatternLockViewListener l : listeners) {
                        l.onComplete(new ArrayList<>(pattern));
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = viewMode == PatternViewMode.WRONG ? Color.rgb(211, 47, 47) : Color.rgb(21, 101, 192);
        paint.setStrokeWidth(radius() / 3f);
        for (int i = 1; i < pattern.size(); i++) {
            paint.setColor(color);
            int a = pattern.get(i - 1).getId();
            int b = pattern.get(i).getId();
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
        }
        for (int id = 0; id < 9; id++) {
            paint.setColor(contains(id) ? color : Color.GRAY);
            canvas.drawCircle(centerX(id), centerY(id), contains(id) ? radius() : radius() / 2f, paint);
        }
    }
}

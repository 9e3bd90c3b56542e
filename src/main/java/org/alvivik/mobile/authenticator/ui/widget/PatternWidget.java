package org.alvivik.mobile.authenticator.ui.widget;

import event.PatternEventListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.pattern.BoolResources;
import app.pattern.ColorIds;
import app.pattern.IntegerIds;
import app.pattern.LayoutIds;
import pattern.MessageDecoder;
import app.pattern.NodeResources;
import app.pattern.PatternConfig;
import app.pattern.StringIds;

import app.text.TextDecoder;
import util.DisplayUtils;
import model.PatternModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PatternWidget extends RelativeLayout {
    private ImageView[] nodeViews;
    private PointF[] nodeCenters;
    private byte[] nodeCodes;
    private Paint paint;
    private PatternEventListener eventListener;
    private float nodeSize = 0.0f;
    private PointF lastPoint;
    private boolean inDelay = false;
    private List<PointF> selectedPath = null;
    private byte[] pathCodes;
    private List<PointF> replayPath = null;

    public PatternWidget(Context context) {
        super(context);
        initViews();
    }

    public PatternWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PatternWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void scheduleReset() {
        inDelay = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(PatternConfig.getDelayMillis());
                } catch (InterruptedException e) {
                } finally {
                    inDelay = false;
                    if (!isPatternStarted()) {
                        disableNodesLater();
                    }
                }
            }
        }.start();
    }

    private void addNode(int index) {
        if (!isPatternStarted()) {
            selectedPath = new ArrayList();
        } else if (selectedPath.contains(nodeCenters[index])) {
            return;
        } else {
            if (selectedPath.size() > PatternConfig.getDotTotal() - 1) {
                eventListener.onEvent(2, MessageDecoder.decode("") + PatternConfig.getDotTotal() + TextDecoder.decode(""));
                resetPattern();
                disableNodes();
                return;
            }
        }
        if (selectedPath.size() < 1) {
            disableNodes();
        } else {
            PointF lastPoint = selectedPath.get(selectedPath.size() - 1);
            // midpoint between the previous node and this one; a node lying there is passed through
            PointF center = new PointF(Math.min(lastPoint.x, nodeCenters[index].x) + (Math.abs(lastPoint.x - nodeCenters[index].x) / 2.0f), Math.min(lastPoint.y, nodeCenters[index].y) + (Math.abs(lastPoint.y - nodeCenters[index].y) / 2.0f));
            for (int i = 0; i < PatternConfig.getDotTotal(); i++) {
                if (!(selectedPath.contains(nodeCenters[i]) || i == index) && Math.abs(nodeCenters[i].x - center.x) < 1.0f && Math.abs(nodeCenters[i].y - center.y) < 1.0f) {
                    nodeViews[i].setEnabled(true);
                    selectedPath.add(nodeCenters[i]);
                    pathCodes[selectedPath.size() - 1] = nodeCodes[i];
                    break;
                }
            }
        }
        this.nodeViews[index].setEnabled(true);
        selectedPath.add(nodeCenters[index]);
        pathCodes[selectedPath.size() - 1] = nodeCodes[index];
    }

    private boolean isPatternStarted() {
        return selectedPath != null;
    }

    private void initViews() {
        inflate(getContext(), LayoutIds.kaa_pattern_view, this);
        if (PatternConfig.isEnabled()) {
            PatternConfig.setDefaultColor(getContext().getResources().getColor(ColorIds.kftc_pattern_path_color));
            PatternConfig.setStrokeWidth(getContext().getResources().getInteger(IntegerIds.kftc_pattern_path_width));
            PatternConfig.setFlagOn(getContext().getResources().getBoolean(BoolResources.kftc_pattern_path_visible));
            PatternConfig.setVibrate(getContext().getResources().getBoolean(BoolResources.kftc_pattern_err_path_visible));
            PatternConfig.setDelayMillis(Long.parseLong(getContext().getResources().getString(StringIds.kftc_pattern_path_visible_delay_millis)));
            PatternConfig.setMaxCount(getContext().getResources().getInteger(IntegerIds.kftc_pattern_max_error_count));
        }
        this.nodeViews = new ImageView[PatternConfig.getDotTotal()];
        this.nodeCenters = new PointF[PatternConfig.getDotTotal()];
        this.nodeCodes = new byte[PatternConfig.getDotTotal()];
        this.pathCodes = new byte[PatternConfig.getDotTotal()];
        Arrays.fill(this.nodeCodes, (byte) 0);
        Arrays.fill(this.pathCodes, (byte) 0);
        setWillNotDraw(false);
    }

    private void resetPattern() {
        this.selectedPath = null;
        this.lastPoint = null;
        Arrays.fill(this.pathCodes, (byte) 0);
        invalidate();
    }

    private void flashError() {
        inDelay = true;
        final int originalColor = this.paint.getColor();
        // opaque red
        this.paint.setColor(-65536);
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(PatternConfig.getDelayMillis());
                    if (PatternWidget.this.paint != null) {
                        PatternWidget.this.paint.setColor(originalColor);
                    }
                } catch (InterruptedException e) {
                } finally {
                    inDelay = false;
                    if (!isPatternStarted()) {
                        disableNodesLater();
                    }
                }
            }
        }.start();
    }

    private void disableNodes() {
        for (int i = 0; i < PatternConfig.getDotTotal(); i++) {
            if (this.nodeViews[i] != null) {
                this.nodeViews[i].setEnabled(false);
            }
        }
    }

    private void disableNodesLater() {
        for (int i = 0; i < PatternConfig.getDotTotal(); i++) {
            if (this.nodeViews[i] != null) {
                final int position = i;
                this.nodeViews[i].post(new Runnable() {
                    @Override
                    public void run() {
                        if (PatternWidget.this.nodeViews[position] != null) {
                            PatternWidget.this.nodeViews[position].setEnabled(false);
                        }
                    }
                });
            }
        }
    }

    public void clearState() {
        resetPattern();
        disableNodes();
        this.paint = null;
        this.eventListener = null;
        if (this.nodeCodes != null) {
            Arrays.fill(this.nodeCodes, (byte) 0);
        }
        for (int i = 0; i < PatternConfig.getDotTotal(); i++) {
            this.nodeViews[i] = null;
            this.nodeCenters[i] = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i;
        if (!isPatternStarted() || this.lastPoint == null) {
            if (PatternConfig.isVibrate() || PatternConfig.isFlagOn()) {
                if (this.inDelay) {
                    for (i = 0; i < this.replayPath.size() - 1; i++) {
                        canvas.drawLine(this.replayPath.get(i).x, this.replayPath.get(i).y, this.replayPath.get(i + 1).x, this.replayPath.get(i + 1).y, this.paint);
                    }
                }
            }
        } else {
            if (PatternConfig.isFlagOn()) {
                for (i = 0; i < this.selectedPath.size() - 1; i++) {
                    canvas.drawLine(this.selectedPath.get(i).x, this.selectedPath.get(i).y, this.selectedPath.get(i + 1).x, this.selectedPath.get(i + 1).y, this.paint);
                }
            }
            canvas.drawLine(this.selectedPath.get(this.selectedPath.size() - 1).x, this.selectedPath.get(this.selectedPath.size() - 1).y, this.lastPoint.x, this.lastPoint.y, this.paint);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.nodeSize == 0.0f) {
            this.nodeSize = getContext().getResources().getDimension(NodeResources.kftc_pattern_node_size);
        }
        float padding = (getWidth() - PatternConfig.getGridCols() * this.nodeSize) / ((float) (PatternConfig.getGridCols() * 2));
        int intNodeSize = (int) this.nodeSize;
        int intPadding = (int) padding;
        for (int i = 0; i < PatternConfig.getGridRowsSize(); i++) {
            for (int j = 0; j < PatternConfig.getGridCols(); j++) {
                int position = (PatternConfig.getGridCols() * i) + j;
                if (this.nodeViews[position] != null) {
                    this.nodeViews[position].layout((intPadding * ((j * 2) + 1)) + (j * intNodeSize), (intPadding * ((i * 2) + 1)) + (i * intNodeSize), (intPadding * ((j * 2) + 1)) + ((j + 1) * intNodeSize), (intPadding * ((i * 2) + 1)) + ((i + 1) * intNodeSize));
                }
                this.nodeCenters[position] = new PointF(((float) ((intPadding * ((j * 2) + 1)) + (j * intNodeSize))) + (this.nodeSize / 2.0f), ((float) ((intPadding * ((i * 2) + 1)) + (i * intNodeSize))) + (this.nodeSize / 2.0f));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(minSize, minSize);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        int i = 0;
        while (i < this.nodeCenters.length) {
            if (Math.abs(event.getX() - this.nodeCenters[i].x) < this.nodeSize / 2.0f && Math.abs(event.getY() - this.nodeCenters[i].y) < this.nodeSize / 2.0f) {
                addNode(i);
            }
            i++;
        }
        if (event.getAction() == 2) {
            if (isPatternStarted()) {
                this.lastPoint = new PointF(event.getX(), event.getY());
                if (this.paint.getColor() != PatternConfig.getDefaultColor()) {
                    this.paint.setColor(PatternConfig.getDefaultColor());
                }
                invalidate();
            }
        } else if (event.getAction() == 1 && isPatternStarted()) {
            if (this.selectedPath.size() < PatternConfig.getTimeoutSeconds()) {
                if (PatternConfig.isVibrate()) {
                    this.replayPath = new ArrayList();
                    this.replayPath.addAll(this.selectedPath);
                    flashError();
                }
                this.eventListener.onEvent(1, null);
            } else {
                byte[] finalPathCodes = new byte[this.selectedPath.size()];
                System.arraycopy(this.pathCodes, 0, finalPathCodes, 0, finalPathCodes.length);
                this.eventListener.onEvent(0, finalPathCodes);
                if (PatternConfig.isFlagOn()) {
                    this.replayPath = new ArrayList();
                    this.replayPath.addAll(this.selectedPath);
                    scheduleReset();
                } else {
                    disableNodes();
                }
            }
            if (PatternConfig.isVibrate()) {
                this.replayPath = new ArrayList();
                this.replayPath.addAll(this.selectedPath);
            }
            resetPattern();
        }
        return true;
    }

    public void setModel(PatternModel patternModel) {
        if (patternModel.isErrorState()) {
            flashError();
            return;
        }

        this.paint = new Paint(1);
        this.paint.setColor(PatternConfig.getDefaultColor());
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(PatternConfig.getStrokeWidth());
        this.nodeSize = getContext().getResources().getDimension(NodeResources.kftc_pattern_node_size);
        int padding = DisplayUtils.toPixels(getContext(), getContext().getResources().getInteger(IntegerIds.kftc_pattern_node_padding));
        for (int i = 0; i < PatternConfig.getDotTotal(); i++) {
            this.nodeViews[i] = new ImageView(getContext());
            this.nodeViews[i].setImageResource(PatternConfig.getDefaultNodeResId());
            this.nodeViews[i].setPadding(padding, padding, padding, padding);
            addView(this.nodeViews[i]);
        }
        resetPattern();
        disableNodes();
        invalidate();
        System.arraycopy(patternModel.getNodeCodes(), 0, this.nodeCodes, 0, patternModel.getNodeCodes().length);
    }

    public void setOnEventListener(PatternEventListener listener) {
        this.eventListener = listener;
    }
}

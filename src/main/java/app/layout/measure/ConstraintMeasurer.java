/*
 * Measures the children of a constraint layout container through a caller-supplied MeasureCallback
 * and runs the container's solver passes between those measurements. The public measure method
 * first decides whether the container can measure itself directly, one dimension at a time. Unless
 * that succeeded with both dimensions exact, it measures children whose size comes from their own
 * content, runs a first solver pass, and then re-measures match-constraint children in up to two
 * more rounds, solving again after each round that changed a size or baseline. One Measure object
 * is reused for every callback, so its fields hold only the latest measurement, and the widgets
 * list is refilled on each measure call.
 */
package app.layout.measure;

import java.util.ArrayList;

import solver.LinearSystem;
import solver.Metrics;
import widgets.Anchor;
import widgets.Barrier;
import widgets.ConstraintWidget;
import widgets.ConstraintWidgetContainer;
import widgets.Flags;
import widgets.Guideline;
import widgets.HelperWidget;
import widgets.VirtualLayout;

/**
 * Both fields below are overwritten by every measure call, so one instance measures one layout at
 * a time; concurrent calls would interleave writes to them.
 */
public class ConstraintMeasurer {
    /**
     * Children that are MATCH_CONSTRAINT on at least one axis, gathered by collectMatchWidgets and
     * walked by the re-measure rounds in measure.
     */
    private final ArrayList<ConstraintWidget> widgets = new ArrayList<>();
    /**
     * Container whose internal size seeds maxWidth and maxHeight in measure, and whose pass count
     * and hierarchy performPass updates; it need not be the container passed to measure.
     */
    private ConstraintWidgetContainer layoutContainer;
    /**
     * Single Measure shared by all callbacks; measureWidget resets its inputs before each callback
     * and copies its outputs out right after.
     */
    private Measure measureState = new Measure();

    public ConstraintMeasurer(ConstraintWidgetContainer container) {
        layoutContainer = container;
    }

    /**
     * Loads the widget's behaviours and current size into measureState, lets the callback measure,
     * then copies the measured size and baseline back onto the widget, returning whether the
     * callback asked for another solver pass. A MATCH_CONSTRAINT axis is reported to the callback
     * as FIXED when the widget has a positive dimension ratio and its default for that axis is 4,
     * so the callback treats the current size on that axis as given.
     */
    private boolean measureWidget(MeasureCallback callback, ConstraintWidget widget, int pass) {
        measureState.horizontalBehavior = widget.getHorizontalDimensionBehaviour();
        measureState.verticalBehavior = widget.getVerticalDimensionBehaviour();
        measureState.width = widget.getWidth();
        measureState.height = widget.getHeight();
        // Cleared before the callback, so a callback that never sets it reports that no extra pass
        // is needed.
        measureState.measuredNeedsSolverPass = false;
        measureState.pass = pass;
        boolean horizontalMatchConstraint = (measureState.horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT);
        boolean verticalMatchConstraint = (measureState.verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT);
        boolean horizontalDimensionKnown = horizontalMatchConstraint && (widget.dimensionRatio > 0);
        boolean verticalDimensionKnown = verticalMatchConstraint && (widget.dimensionRatio > 0);
        if (horizontalDimensionKnown && (widget.matchConstraintDefaults[0] == 4)) {
            measureState.horizontalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        }
        if (verticalDimensionKnown && (widget.matchConstraintDefaults[1] == 4)) {
            measureState.verticalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        }
        // The callback must fill measuredWidth, measuredHeight and the baseline fields; any it
        // leaves untouched keep the previous widget's values, because measureState is shared.
        callback.measure(widget, measureState);
        widget.setWidth(measureState.measuredWidth);
        widget.setHeight(measureState.measuredHeight);
        widget.setHasBaseline(measureState.measuredHasBaseline);
        widget.setBaselineDistance(measureState.measuredBaseline);
        // Reset so that the shared object does not carry a TRY or USE pass value into later
        // measurements.
        measureState.pass = Measure.SELF_DIMENSIONS;
        return measureState.measuredNeedsSolverPass;
    }

    /**
     * First-round measurement: measures each child whose size can be taken from its own content,
     * leaves barriers, guidelines, virtual layouts and solver-dependent children for later, and
     * then calls finish once on the callback.
     */
    private void measureChildren(ConstraintWidgetContainer layout) {
        int childCount = layout.children.size();
        boolean optimized = layout.hasOptimizationFlag(64);
        MeasureCallback measureCallback = layout.getMeasureCallback();
        for (int i = 0; i < childCount; i++) {
            ConstraintWidget child = layout.children.get(i);
            // Barriers, guidelines and virtual layouts are never measured here; the empty branch
            // just passes over them.
            if ((child instanceof Barrier) || (child instanceof Guideline) ||
                    child.isVirtualLayout()) {
            } else {
                // skip children whose size is already resolved
                if (optimized && child.horizontalAnchor != null && child.verticalAnchor != null) {
                    if (child.horizontalAnchor.solverVariable.resolved && child.verticalAnchor.solverVariable.resolved) {
                        continue;
                    }
                }
                ConstraintWidget.DimensionBehaviour horizontalBehavior = child.getDimensionBehaviour(0);
                ConstraintWidget.DimensionBehaviour verticalBehavior = child.getDimensionBehaviour(1);
                // A child that is MATCH_CONSTRAINT on both axes, with neither axis in mode 1,
                // cannot know either size before solving, so it waits for the solver.
                boolean needSolverPass = (horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
                        && (child.matchWidthMode != 1)
                        && (verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
                        && (child.matchHeightMode != 1);
                // With optimization flag 1 more children are deferred: one MATCH_CONSTRAINT axis
                // in mode 0 while the other axis is not MATCH_CONSTRAINT and the child is not in a
                // horizontal chain, or any MATCH_CONSTRAINT axis with a positive ratio. Example:
                // width MATCH_CONSTRAINT in mode 0, height WRAP_CONTENT, unchained, is left for
                // the solver.
                if (!needSolverPass && layout.hasOptimizationFlag(1) && !(child instanceof VirtualLayout)) {
                    if (horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                            && child.matchWidthMode == 0
                            && verticalBehavior != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                            && !child.isInHorizontalChain()) {
                        needSolverPass = true;
                    }
                    if (verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                            && child.matchHeightMode == 0
                            && horizontalBehavior != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                            && !child.isInHorizontalChain()) {
                        needSolverPass = true;
                    }
                    if ((horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                            || verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
                            && child.dimensionRatio > 0) {
                        needSolverPass = true;
                    }
                }
                if (!needSolverPass) {
                    measureWidget(measureCallback, child, Measure.SELF_DIMENSIONS);
                }
            }
        }
        // Called once per measureChildren, even when every child was skipped.
        measureCallback.finish();
    }

    private void performPass(ConstraintWidgetContainer layout, String tag, int pass, int layoutWidth, int layoutHeight) {
        // The internal size is saved, zeroed around setWidth/setHeight and put back afterwards, so
        // the layout ends with the outer size passed in and an unchanged internal size.
        int layoutInternalWidth = layout.getInternalWidth();
        int layoutInternalHeight = layout.getInternalHeight();
        layout.setInternalWidth(0);
        layout.setInternalHeight(0);
        layout.setWidth(layoutWidth);
        layout.setHeight(layoutHeight);
        layout.setInternalWidth(layoutInternalWidth);
        layout.setInternalHeight(layoutInternalHeight);
        // measure passes 0 for the first pass, then 1 and 2 for the intermediate passes.
        layoutContainer.setPassCount(pass);
        layoutContainer.updateHierarchy();
    }

    /**
     * Leaves its results on the widgets and the container. widthMode and heightMode are compared
     * with the EXACTLY spec value, and in the direct path the requested sizes are capped by the
     * container's maximum size.
     */
    public long measure(ConstraintWidgetContainer container, int optimizationLevel, int paddingX, int paddingY, int widthMode, int widthSize, int heightMode, int heightSize, int startingWidth, int startingHeight) {
        boolean solveLinearSystem;
        MeasureCallback measureCallback = container.getMeasureCallback();
        int childCount = container.children.size();
        // Entry size, captured before any direct-path resize; every later solver pass sets the
        // container back to it.
        int optimizationWidth = container.getWidth();
        int optimizationHeight = container.getHeight();
        // Flag 128 enables the direct path for any measure modes, while flag 64 alone enables it
        // only when both modes are EXACTLY.
        boolean horizontalWrapOptimized = Flags.hasFlag(optimizationLevel, 128);
        boolean canOptimize = horizontalWrapOptimized || Flags.hasFlag(optimizationLevel, 64);
        if (canOptimize) {
            for (int i = 0; i < childCount; i++) {
                ConstraintWidget child = container.children.get(i);
                ConstraintWidget.DimensionBehaviour horizontalBehavior = child.getHorizontalDimensionBehaviour();
                boolean horizontalMatchConstraint = horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
                boolean verticalMatchConstraint = child.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
                boolean ratioKnown = horizontalMatchConstraint && verticalMatchConstraint && (child.getDimensionRatioValue() > 0);
                // Any chained child or any virtual layout turns the direct path off for the whole
                // container, and the loop stops at the first such child.
                if ((child.isInHorizontalChain() && ratioKnown)
                        || (child.isInVerticalChain() && ratioKnown)
                        || (child instanceof VirtualLayout)
                        || (child.isInHorizontalChain())
                        || (child.isInVerticalChain())) {
                    canOptimize = false;
                    break;
                }
            }
        }
        if (canOptimize) {
            Metrics metrics = LinearSystem.sMetrics;
        }
        // 1073741824 is the EXACTLY measure spec mode
        boolean optimize = canOptimize & (widthMode == 1073741824 && heightMode == 1073741824 || horizontalWrapOptimized);
        int lastPerformedMeasure = 0;
        // Direct path: caps the requested sizes and applies an exact size only when it differs,
        // invalidating measures only then. Example: max width 500, widthSize 720, EXACTLY width
        // gives constrainedWidth 500.
        if (optimize) {
            int constrainedWidth = Math.min(container.getMaxWidth(), widthSize);
            int constrainedHeight = Math.min(container.getMaxHeight(), heightSize);
            if (widthMode == 1073741824 && container.getWidth() != constrainedWidth) {
                container.setWidth(constrainedWidth);
                container.invalidateMeasures();
            }
            if (heightMode == 1073741824 && container.getHeight() != constrainedHeight) {
                container.setHeight(constrainedHeight);
                container.invalidateMeasures();
            }
            // With both dimensions exact, measureAll handles the container in one call;
            // lastPerformedMeasure 2 plus success skips the whole fallback below.
            if (widthMode == 1073741824 && heightMode == 1073741824) {
                boolean horizontalWrapOptimized2 = container.measureAll(horizontalWrapOptimized);
                lastPerformedMeasure = 2;
                solveLinearSystem = horizontalWrapOptimized2;
            } else {
                // Horizontal measurement runs first, then each exact dimension is measured and
                // ANDed into the result. Only one mode can be exact here, so lastPerformedMeasure
                // ends at 0 or 1 and the fallback always runs.
                boolean horizontalWrapOptimized3 = container.measureHorizontal(horizontalWrapOptimized);
                if (widthMode == 1073741824) {
                    horizontalWrapOptimized3 &= container.measureDimension(horizontalWrapOptimized, 0);
                    lastPerformedMeasure = 1;
                }
                if (heightMode == 1073741824) {
                    horizontalWrapOptimized3 &= container.measureDimension(horizontalWrapOptimized, 1);
                    lastPerformedMeasure++;
                }
                solveLinearSystem = horizontalWrapOptimized3;
            }
            // Exact flags are recorded only when the direct measurement reported success.
            if (solveLinearSystem) {
                container.setExactFlags(widthMode == 1073741824, heightMode == 1073741824);
            }
        } else {
            solveLinearSystem = false;
        }
        // Fallback: runs unless both dimensions were exact and measureAll succeeded.
        if (!solveLinearSystem || lastPerformedMeasure != 2) {
            // Restored at the end of the fallback, so its solver passes leave the container's
            // flags as they were.
            int previousFlags = container.saveFlags();
            if (childCount > 0) {
                measureChildren(container);
            }
            // Runs after measureChildren and also invalidates the container's measures before the
            // first pass.
            collectMatchWidgets(container);
            int matchWidgetsSize = widgets.size();
            if (childCount > 0) {
                // First solver pass at the entry size, using the sizes measured so far.
                performPass(container, "First pass", 0, optimizationWidth, optimizationHeight);
            }
            if (matchWidgetsSize > 0) {
                boolean matchHeightWrap = false;
                // These wrap flags decide whether a widget that grows may push maxWidth or
                // maxHeight outward.
                boolean containerWrap = container.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                if (container.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
                    matchHeightWrap = true;
                }
                int maxWidth = Math.max(container.getWidth(), layoutContainer.getInternalWidth());
                int maxHeight = Math.max(container.getHeight(), layoutContainer.getInternalHeight());
                boolean needSolverPass = false;
                // Virtual layouts are measured first with TRY_GIVEN_DIMENSIONS; a size change or a
                // child update requests another solver pass.
                for (int i = 0; i < matchWidgetsSize; i++) {
                    ConstraintWidget widget = widgets.get(i);
                    if (widget instanceof VirtualLayout) {
                        int width = widget.getWidth();
                        int height = widget.getHeight();
                        needSolverPass = measureWidget(measureCallback, widget, Measure.TRY_GIVEN_DIMENSIONS) | needSolverPass;
                        int measuredWidth = widget.getWidth();
                        int measuredHeight = widget.getHeight();
                        if (measuredWidth != width) {
                            widget.setWidth(measuredWidth);
                            if (containerWrap && widget.getRight() > maxWidth) {
                                // Example: a right edge of 480 with a right margin of 16 and
                                // maxWidth 400 gives maxWidth 496.
                                maxWidth = Math.max(maxWidth, widget.getRight() + widget.getAnchor(Anchor.Side.RIGHT).getMargin());
                            }
                            needSolverPass = true;
                        }
                        if (measuredHeight != height) {
                            widget.setHeight(measuredHeight);
                            if (matchHeightWrap && widget.getBottom() > maxHeight) {
                                maxHeight = Math.max(maxHeight, widget.getBottom() + widget.getAnchor(Anchor.Side.BOTTOM).getMargin());
                            }
                            needSolverPass = true;
                        }
                        // A virtual layout that changed its children forces a new solve even if
                        // its own size stayed the same.
                        needSolverPass |= ((VirtualLayout) widget).updateChildren();
                    }
                }
                // At most two re-measure rounds: round 0 uses TRY_GIVEN_DIMENSIONS and round 1
                // USE_GIVEN_DIMENSIONS. A solver pass follows a round only if something changed;
                // otherwise the loop stops early.
                for (int j = 0; j < 2; j++) {
                    for (int i = 0; i < matchWidgetsSize; i++) {
                        ConstraintWidget widget = widgets.get(i);
                        // Virtual layouts pass this test but are skipped by the inner check, so
                        // only non-helper widgets are re-measured here; barriers and widgets with
                        // visibility 8 are excluded too.
                        if (!(widget instanceof HelperWidget) || (widget instanceof VirtualLayout)) {
                            if ((widget instanceof Barrier) || (widget.getVisibility() == 8)) {
                            } else {
                                // On the direct path, a widget whose horizontal and vertical
                                // anchors are both resolved keeps its size.
                                if (!optimize || !widget.horizontalAnchor.solverVariable.resolved || !widget.verticalAnchor.solverVariable.resolved) {
                                    if (!(widget instanceof VirtualLayout)) {
                                        int width2 = widget.getWidth();
                                        int height2 = widget.getHeight();
                                        int baseline = widget.getBaselineDistance();
                                        int pass = j == 1 ? Measure.USE_GIVEN_DIMENSIONS : Measure.TRY_GIVEN_DIMENSIONS;
                                        needSolverPass |= measureWidget(measureCallback, widget, pass);
                                        int measuredWidth2 = widget.getWidth();
                                        int measuredHeight2 = widget.getHeight();
                                        if (measuredWidth2 != width2) {
                                            widget.setWidth(measuredWidth2);
                                            if (containerWrap && widget.getRight() > maxWidth) {
                                                maxWidth = Math.max(maxWidth, widget.getRight() + widget.getAnchor(Anchor.Side.RIGHT).getMargin());
                                            }
                                            needSolverPass = true;
                                        }
                                        if (measuredHeight2 != height2) {
                                            widget.setHeight(measuredHeight2);
                                            if (matchHeightWrap && widget.getBottom() > maxHeight) {
                                                maxHeight = Math.max(maxHeight, widget.getBottom() + widget.getAnchor(Anchor.Side.BOTTOM).getMargin());
                                            }
                                            needSolverPass = true;
                                        }
                                        // A moved baseline forces a new solve even when the size
                                        // is unchanged, but only for widgets that have a baseline.
                                        if (widget.hasBaseline() && baseline != widget.getBaselineDistance()) {
                                            needSolverPass = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (!needSolverPass) {
                        break;
                    }
                    // Intermediate passes are numbered 1 and 2, and the flag is cleared so the
                    // next round solves again only on new changes.
                    performPass(container, "intermediate pass", j + 1, optimizationWidth, optimizationHeight);
                    needSolverPass = false;
                }
            }
            container.restoreFlags(previousFlags);
        }
        return 0;

    }

    /**
     * Refills widgets, in child order, with each child that is MATCH_CONSTRAINT on either axis. An
     * empty container leaves the list empty, which makes measure skip the re-measure rounds.
     */
    public void collectMatchWidgets(ConstraintWidgetContainer container) {
        widgets.clear();
        int childCount = container.children.size();
        for (int i = 0; i < childCount; i++) {
            ConstraintWidget child = container.children.get(i);
            ConstraintWidget.DimensionBehaviour horizontalBehavior = child.getHorizontalDimensionBehaviour();
            ConstraintWidget.DimensionBehaviour verticalBehavior = child.getVerticalDimensionBehaviour();
            if (horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT ||
                    verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                widgets.add(child);
            }
        }
        container.invalidateMeasures();
    }

    /**
     * measure must fill the output fields of the given Measure; finish is called after each
     * first-round sweep in measureChildren.
     */
    public interface MeasureCallback {
        void measure(ConstraintWidget widget, Measure measure);
        void finish();
    }

    /**
     * Input and output record passed to MeasureCallback. The three pass values mark first-round
     * self measurement, the first re-measure round and the second.
     */
    public static class Measure {
        public static int SELF_DIMENSIONS = 0;
        public static int TRY_GIVEN_DIMENSIONS = 1;
        public static int USE_GIVEN_DIMENSIONS = 2;
        /**
         * Inputs are the behaviours (possibly switched to FIXED by measureWidget), the current
         * size and the pass; outputs are the measured fields written by the callback.
         */
        public ConstraintWidget.DimensionBehaviour horizontalBehavior;
        public ConstraintWidget.DimensionBehaviour verticalBehavior;
        public int width;
        public int height;
        public int measuredWidth;
        public int measuredHeight;
        public boolean measuredHasBaseline;
        public int measuredBaseline;
        public boolean measuredNeedsSolverPass;
        public int pass;
    }
}

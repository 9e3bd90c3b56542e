/*
 * Shows the end of a scan, with the state and counts passed through newInstance arguments.
 * onCreate must read those arguments before onCreateView uses them, and it may post a notification
 * when the third count is below one. The view step picks a message, an image and the visible count
 * layout from the state. It attaches FinishClickListener instances to the button area and the
 * activity's stop button. finishScan maps the state to a result code, passes it to
 * ActivityLauncher and finishes the activity. Resource ids are found by name through
 * UiScanActivity.getResId.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;
import com.WellaVik.mVaccine.b2b2c.util.KeyStrings;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.ResourceNames;
import com.solrelia.smartmedic.VLog;

public final class UiScanFinishFragment extends Fragment {
    /**
     * States 0 and 3 show counts[0], state 1 shows counts[1] and state 2 shows counts[1] and
     * counts[2]. onCreate also reads counts[2], so the array needs at least three entries.
     */
    private int[] counts;

    /**
     * Each state value is also an index into imageNames (four entries) and the message string
     * array, so new states need entries in both.
     */
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;

    private static final String EXTRA_STATE = "";
    private static final String EXTRA_COUNTS = "";

    /**
     * Stays STATE_0 when the fragment has no arguments.
     */
    private int state = STATE_0;
    Context context;

    final String TAG = UiScanResultFragment.class.getSimpleName();
    /**
     * One image name per state, in state order.
     */
    private String[] imageNames = new String[]{
            ResourceNames.resourceName(""), KeyStrings.keyName(""),
            ResourceNames.resourceName(""), KeyStrings.keyName("")
    };

    /**
     * param1 becomes the state and param2 the counts; keeping them as fragment arguments lets them
     * survive fragment recreation by the platform.
     */
    public static UiScanFinishFragment newInstance(int param1, int[] param2) {
        UiScanFinishFragment fragment = new UiScanFinishFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_STATE, param1);
        args.putIntArray(EXTRA_COUNTS, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each known state sends its own result code before finishing, e.g. STATE_2 sends 1100. Any
     * other state does nothing and leaves the activity open.
     */
    final void finishScan() {
        switch (state) {
            case STATE_0:
                ActivityLauncher.finishWithResult(getActivity(), 1000, new String[0]);
                getActivity().finish();
                break;
            case STATE_1:
                ActivityLauncher.finishWithResult(getActivity(), 1010, new String[0]);
                getActivity().finish();
                break;
            case STATE_2:
                ActivityLauncher.finishWithResult(getActivity(), 1100, new String[0]);
                getActivity().finish();
                break;
            case STATE_3:
                ActivityLauncher.finishWithResult(getActivity(), 1230, new String[0]);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Finds a string-array resource by name at runtime through getResId, then loads it from that
     * context's resources.
     */
    private String[] getStringArray(Context ctx, String name) {
        int resourceId = UiScanActivity.getResId(ctx, KeyStrings.keyName(""), name);
        return ctx.getResources().getStringArray(resourceId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the application context, which outlives the activity.
        context = getActivity().getApplicationContext();
        if (getArguments() != null) {
            state = getArguments().getInt(EXTRA_STATE);
            counts = getArguments().getIntArray(EXTRA_COUNTS);
        }
        // A third count of zero or less posts notification 123456 through NotificationHelper.
        if (counts[2] < 1) {
            NotificationHelper.show(getActivity(), 123456);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every layout and view id here is resolved by name against the container's context.
        View view = inflater.inflate(UiScanActivity.getResId(container.getContext(), ResourceNames.resourceName(""), KeyStrings.keyName("")), container, false);

        ImageView imageView = view.findViewById(UiScanActivity.getResId(container.getContext(), ResourceNames.resourceName(""), KeyStrings.keyName("")));
        TextView textView = view.findViewById(UiScanActivity.getResId(container.getContext(), ResourceNames.resourceName(""), KeyStrings.keyName("")));
        // The state picks the message, e.g. STATE_2 shows the array's third string.
        textView.setText(getStringArray(container.getContext(),
                                        ResourceNames.resourceName(""))[state]);

        // The image follows the same index, e.g. state 1 uses the second entry of imageNames.
        imageView.setImageResource(UiScanActivity.getResId(container.getContext(), KeyStrings.keyName(""), imageNames[state]));

        LinearLayout buttonLayout = view.findViewById(UiScanActivity.getResId(container.getContext(), ResourceNames.resourceName(""), KeyStrings.keyName("")));
        LinearLayout singleCountLayout = view.findViewById(UiScanActivity.getResId(container.getContext(), ResourceNames.resourceName(""), KeyStrings.keyName("")));
        LinearLayout detailCountLayout = view.findViewById(UiScanActivity.getResId(container.getContext(), ResourceNames.resourceName(""), KeyStrings.keyName("")));

        TextView labelView = view.findViewById(UiScanActivity.getResId(container.getContext(), ResourceNames.resourceName(""), KeyStrings.keyName("")));
        TextView countView = view.findViewById(UiScanActivity.getResId(container.getContext(), ResourceNames.resourceName(""), KeyStrings.keyName("")));
        TextView firstCountView = view.findViewById(UiScanActivity.getResId(container.getContext(), ResourceNames.resourceName(""), KeyStrings.keyName("")));
        TextView secondCountView = view.findViewById(UiScanActivity.getResId(container.getContext(), ResourceNames.resourceName(""), KeyStrings.keyName("")));

        VLog.d(TAG, ResourceNames.resourceName("") + state);

        // The stop button belongs to the host activity, so this line requires that host to be a
        // UiScanActivity.
        buttonLayout.setOnClickListener(new FinishClickListener(this));
        ((UiScanActivity) getActivity()).stopButton.setOnClickListener(new FinishClickListener(this));

        switch (state) {
            // States 0 and 3 both show the first count
            case STATE_0:
            case STATE_3: {
                singleCountLayout.setVisibility(View.VISIBLE);
                detailCountLayout.setVisibility(View.GONE);
                // With counts {5, 2, 0}, state 0 or 3 shows label 0 and then 5 followed by a
                // looked-up suffix.
                labelView.setText(getStringArray(container.getContext(), KeyStrings.keyName(""))[0]);
                countView.setText(counts[0] + ResourceNames.resourceName(""));
            }
            break;
            case STATE_1: {
                singleCountLayout.setVisibility(View.VISIBLE);
                detailCountLayout.setVisibility(View.GONE);
                labelView.setText(getStringArray(container.getContext(), KeyStrings.keyName(""))[1]);
                // With counts {5, 2, 0}, state 1 shows label 1 and then 2.
                countView.setText(counts[1] + ResourceNames.resourceName(""));
            }
            break;
            case STATE_2: {
                singleCountLayout.setVisibility(View.GONE);
                detailCountLayout.setVisibility(View.VISIBLE);
                // With counts {5, 2, 3}, this shows 2 and 3, each with its own suffix; counts[0]
                // is not shown in this state.
                firstCountView.setText(counts[1] + KeyStrings.keyName(""));
                secondCountView.setText(counts[2] + ResourceNames.resourceName(""));
            }
            break;
            default:
                break;
        }
        return view;
    }
}

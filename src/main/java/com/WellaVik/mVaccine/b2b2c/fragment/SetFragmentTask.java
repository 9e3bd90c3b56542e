/*
 * Holds a state, a value and an int array taken at construction, and when run hands all three to
 * the host UiScanActivity's setFragment.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;

final class SetFragmentTask implements Runnable {
    final int state;
    final int value;
    final int[] values;

    final FragmentHolder owner;

    SetFragmentTask(FragmentHolder owner, int state, int value, int[] values) {
        super();

        this.owner = owner;
        this.state = state;
        this.value = value;
        this.values = values;
    }

    /**
     * The holder's fragment must still be attached to a UiScanActivity when this runs, because
     * getActivity() is cast and dereferenced.
     */
    @Override
    public void run() {
        ((UiScanActivity) owner.fragment.getActivity()).setFragment(this.state, this.value, this.values);
    }
}

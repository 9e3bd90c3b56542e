// Stand-in for Google Fit (play-services-fitness is not served): the value of one field of a point.
package com.google.android.gms.fitness.data;

public final class Value {

    private final float value;

    Value(float value) {
        this.value = value;
    }

    public int asInt() {
        return (int) value;
    }

    public float asFloat() {
        return value;
    }

    @Override
    public String toString() {
        return value == (int) value ? Integer.toString((int) value) : Float.toString(value);
    }
}

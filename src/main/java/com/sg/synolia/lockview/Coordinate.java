/*
 * Immutable touch point of two floats; the no-argument form gives (-1, -1), and toString yields
 * "x:y", such as "12.5:30.0".
 */
package com.sg.synolia.lockview;

public class Coordinate {
    private float x;
    private float y;

    public Coordinate() {
        this.x = -1;
        this.y = -1;
    }

    public Coordinate(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}

/*
 * A fixed set of seven instances, each with a slot in a shared lookup array, an int value and a
 * name, used like an enum with lookups by value or by name. The private constructor stores each
 * instance at its index, so the static fields fill the array in declaration order.
 */
package com.tencent.grobot.presenter.jce;

import java.io.Serializable;

public final class TplType implements Serializable{

    /**
     * Values run from 1 to 7 while array indices run from 0 to 6, so here each value equals its
     * index plus one.
     */
    public static final int _Text    = 1;
    public static final int _Image     = 2;
    public static final int _Video    = 3;
    public static final int _Tip    = 4;
    public static final int _Tool    = 5;
    public static final int _Container    = 6;
    public static final int _HotQuestion    = 7;
    // must be initialized before the instances below register themselves
    private static TplType[] values = new TplType[7];
    public static final TplType Text = new TplType(0, _Text,"Text");
    public static final TplType Image = new TplType(1, _Image,"Image");
    public static final TplType Video = new TplType(2, _Video,"Video");
    public static final TplType Tip = new TplType(3, _Tip,"Tip");
    public static final TplType Tool = new TplType(4, _Tool,"Tool");
    public static final TplType Container = new TplType(5, _Container,"Container");
    public static final TplType HotQuestion = new TplType(6, _HotQuestion,"HotQuestion");

    public String toString() {
        return name;
    }

    public int value() {
        return value;
    }

    /**
     * Scans the array linearly by value and returns null when nothing matches; convert(3) yields
     * Video and convert(0) yields null.
     */
    public static TplType convert(int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].value() == value) {
                return values[i];
            }
        }
        return null;
    }

    public static TplType convert(String name) {
        for (int i = 0; i < values.length; i++) {
            // The match is case-sensitive, so convert("text") returns null; a null name also
            // returns null because equals(null) is false.
            if (values[i].toString().equals(name)) {
                return values[i];
            }
        }
        return null;
    }

    private TplType(int index, int value, String name) {
        this.name = name;
        this.value = value;
        values[index] = this;
    }

    private String name = new String();
    private int value;

}

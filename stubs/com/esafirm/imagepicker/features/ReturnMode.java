// Stand-in for the esafirm image picker's ReturnMode (NONE: return only when the user confirms).
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    NONE
}

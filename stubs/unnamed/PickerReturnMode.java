// Stand-in for the esafirm image picker's ReturnMode (NONE: return only when the user confirms).
package unnamed;

public enum PickerReturnMode {
    NONE
}

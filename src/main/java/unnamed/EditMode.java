/*
 * Three plain constants with no fields or behaviour of their own.
 */
package unnamed;

public enum EditMode {
    NEW,
    EDIT,
    VIEW
}

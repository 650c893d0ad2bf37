/*
 * Seven record categories, as plain enum constants with no extra data.
 */
package unnamed;

public enum DataCategory {
    Cards,
    PasswordManager,
    SecretNotes,
    Document,
    BusinessCard,
    InsurancePolicy,
    FileManager
}

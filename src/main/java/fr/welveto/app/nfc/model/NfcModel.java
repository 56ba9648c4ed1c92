/*
 * Declares an empty model class with no fields or behaviour.
 */
package fr.welveto.app.nfc.model;

public class NfcModel {
}

/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package de.belbenex.fragments;

public final class FragShopping$$ExternalSyntheticBackport0 {
}

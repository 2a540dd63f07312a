/*
 * Adds nothing to SelectorBuilder; only its constants and static helpers are inherited.
 */
package de.belbenex.astrolib;

public class SelectorBuilderNatal extends SelectorBuilder {
}

/*
 * Declares no members; being final, it cannot be extended by other classes.
 */
package com.obrolix.app;

public final class ConstantsHolder {
}

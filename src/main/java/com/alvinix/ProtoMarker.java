/*
 * Declares an empty interface that carries no methods or constants.
 */
package com.alvinix;

public interface ProtoMarker {
}

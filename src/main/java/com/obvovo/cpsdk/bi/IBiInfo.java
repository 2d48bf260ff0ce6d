/*
 * Declares an empty interface with no methods or constants.
 */
package com.obvovo.cpsdk.bi;

public interface IBiInfo {
}

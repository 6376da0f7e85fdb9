// Stand-in for the analytics SDK's error type. It is unchecked: the methods that the polling
// listener guards with it declare nothing.
package com.pridalio.android.analytics.common.results.exceptions;

public class NEAFlatException extends RuntimeException {
}

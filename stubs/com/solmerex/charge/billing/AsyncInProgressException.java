// Stand-in for the Google Play billing client's exception for a call made while another
// asynchronous operation runs. This stand-in never throws it.
package com.solmerex.charge.billing;

public class AsyncInProgressException extends Exception {
}

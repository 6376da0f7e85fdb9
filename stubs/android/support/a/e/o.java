// Stand-in for a support-library internal (a ViewCompat version between m and p, under its shrunk
// name): it keeps m's answers.
package android.support.a.e;

class o extends m {
}

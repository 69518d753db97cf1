// Stand-in for the Answers kit of the Fabric SDK (not rebuilt): it records and sends nothing.
package com.crashlytics.android.answers;

public class Answers {
}

// Stand-in for a Material time-picker internal under an odd name, named by MultiTaskRunnable kind 14.
package com.google.android.material.timepicker

@Suppress("ClassName")
class e_2 { fun m() {} }

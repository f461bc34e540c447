package com.fenberix.vpnsocks.test.bean;

/**
 * 测速报告: handed to ISpeedTestListener.onCompletion; no caller reads anything from it.
 */
public class SpeedTestReport {
}

// Stands in for Tencent ASR's ClientConfiguration: process-wide limits of AAIClient. This stand-in uploads
// nothing, so the limits change nothing.
package com.tencent.aai.config;

public class ClientConfiguration {
    public static void setMaxAudioRecognizeConcurrentNumber(int number) {
    }

    public static void setMaxRecognizeSliceConcurrentNumber(int number) {
    }
}

/*
 * Continuous speech listener. start creates a recognizer and listens for free-form zh-CN speech;
 * each result passes its first candidate to onWord, and listening restarts at once.
 */
package com.evnedex.blegps.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer

/**
 * 语音唤醒：持续识别，每个识别到的词交给 onWord
 */
class MyWakeup(private val context: Context, private val onWord: (String) -> Unit) : RecognitionListener {
    private var recognizer: SpeechRecognizer? = null

    fun start() {
        recognizer = SpeechRecognizer.createSpeechRecognizer(context).also {
            it.setRecognitionListener(this)
        }
        listen()
    }

    private fun listen() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN")
        recognizer?.startListening(intent)
    }

    fun stop() {
        // After stop, listen does nothing because the recognizer is null.
        recognizer?.destroy()
        recognizer = null
    }

    override fun onResults(results: Bundle?) {
        // An empty or missing result list still leads to a restart.
        results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()?.let(onWord)
        listen()
    }

    override fun onError(error: Int) {
        // Only no-match and speech timeout restart listening. Any other error ends the loop until
        // start is called again.
        if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) listen()
    }

    override fun onReadyForSpeech(params: Bundle?) {}
    override fun onBeginningOfSpeech() {}
    override fun onRmsChanged(rmsdB: Float) {}
    override fun onBufferReceived(buffer: ByteArray?) {}
    override fun onEndOfSpeech() {}
    override fun onPartialResults(partialResults: Bundle?) {}
    override fun onEvent(eventType: Int, params: Bundle?) {}
}

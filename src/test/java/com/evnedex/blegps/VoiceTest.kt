package com.evnedex.blegps

import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import com.evnedex.blegps.common.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import java.util.Locale

/** Voice: spoken texts through TextToSpeech; wake-up words to App's listener. */
@RunWith(RobolectricTestRunner::class)
class VoiceTest {
    @Test
    fun textsAreSpokenInChineseOneAfterAnother() {
        val tts = shadowOf(App.textToSpeech)
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(Locale.CHINA, tts.currentLanguage)
        App.instance.textToSpeech("面积1.0亩,总价100.0元")
        App.instance.textToSpeech("结束")
        assertEquals(listOf("面积1.0亩,总价100.0元", "结束"), tts.spokenTextList)
        // the screens speak the result and then the button's word: the second must not cut off the first
        assertEquals(TextToSpeech.QUEUE_ADD, tts.queueMode)
    }

    @Test
    fun wakeUpHandsEachWordToTheListenerAndKeepsListening() {
        App.myWakeup = null // the wrapper outlives a test in this JVM
        App.setting.voiceWakeUp = false
        App.instance.initWakeup()
        assertNull(App.myWakeup)
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer())

        App.setting.voiceWakeUp = true
        App.instance.initWakeup()
        shadowOf(Looper.getMainLooper()).idle()
        val words = mutableListOf<String>()
        App.instance.setOnWakeupListener { words.add(it) }
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        val first = recognizer.lastRecognizerIntent
        assertEquals("zh-CN", first.getStringExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE))
        recognizer.triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("小北小北", "小贝小贝"))
        })
        val second = recognizer.lastRecognizerIntent
        assertNotSame(first, second) // listening again
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        assertNotSame(second, recognizer.lastRecognizerIntent) // nothing heard: listening again
        assertEquals(listOf("小北小北"), words)

        App.myWakeup!!.stop() // what AcitivityManager.exitApp does before it ends the process
        assertTrue(recognizer.isDestroyed)
        App.myWakeup = null
    }
}

package com.daldedor.storyteller

import android.view.View
import com.daldedor.storyteller.activity.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Before
    fun setUp() = Host.setUp()

    @Test
    fun startShowsMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(StoryTellerApplication::class.java, app.javaClass)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.bluetooth_guide.visibility)
    }
}

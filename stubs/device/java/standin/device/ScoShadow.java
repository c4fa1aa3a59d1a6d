/*
 * Part of the story machine stand-in: Robolectric's AudioManager shadow, told when the phone starts
 * or stops Bluetooth SCO so that the machine's headset link can answer (registered in
 * robolectric.properties).
 */
package standin.device;

import android.media.AudioManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

@Implements(AudioManager.class)
public class ScoShadow extends ShadowAudioManager {
    @Implementation
    protected void startBluetoothSco() {
        if (StoryMachine.current != null) StoryMachine.current.sco(true);
    }

    @Implementation
    protected void stopBluetoothSco() {
        if (StoryMachine.current != null) StoryMachine.current.sco(false);
    }
}

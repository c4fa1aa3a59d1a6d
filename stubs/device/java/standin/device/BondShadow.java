/*
 * Part of the story machine stand-in: Robolectric's BluetoothDevice shadow, told when the phone
 * asks to bond so the machine can pair (registered in robolectric.properties).
 */
package standin.device;

import android.bluetooth.BluetoothDevice;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class BondShadow extends ShadowBluetoothDevice {
    @RealObject private BluetoothDevice device;

    @Implementation
    @Override
    protected boolean createBond() {
        boolean started = super.createBond();
        if (started && StoryMachine.current != null) StoryMachine.current.bond(device);
        return started;
    }
}

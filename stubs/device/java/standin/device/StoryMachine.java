/*
 * Stands in for the story machine device, on Robolectric's Bluetooth shadows: a classic speaker
 * "XY_<n>" (paired and connected over A2DP) and its BLE side "XY_<n>_BLE" whose GATT service ae00
 * takes the phone's writes on ae01 and notifies on ae02. It answers discovery, bonding, LE scans
 * and GATT connections; once notifications are on it sends the 0xB0 frame with its random code,
 * records what the phone writes (the 0xA2 answer comes plain, every other frame encrypted with
 * key 0x4A and that code) and presses buttons as encrypted frames on ae02. While its classic side
 * is connected, its headset link answers the phone's SCO requests (through ScoShadow).
 */
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class StoryMachine {
    public static final UUID SERVICE = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int KEY1 = 0x4A;

    static StoryMachine current;

    public final BluetoothDevice classic;
    public final BluetoothDevice ble;
    /** Frames the phone wrote after its random-code answer, decrypted. */
    public final List<byte[]> written = new ArrayList<>();
    /** The random code the phone answered with in its 0xA2 frame, -1 before. */
    public int answeredCode = -1;

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothA2dp a2dp;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BluetoothDevice> advertised = new ArrayList<>();
    private final Random random = new Random();
    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private BluetoothGattCharacteristic notify;
    private int code = -1;
    private boolean found;

    /** Turns Bluetooth on and brings machine `name` (classic address `address`) into range; a null name brings none. */
    public static StoryMachine start(String name, String address) {
        return current = new StoryMachine(name, address, Shadow.newInstanceOf(BluetoothA2dp.class));
    }

    /** Brings machine `name` into range later in the same run, over the phone's same A2DP proxy. */
    public static StoryMachine arrive(String name, String address) {
        return current = new StoryMachine(name, address, current.a2dp);
    }

    private StoryMachine(String name, String address, BluetoothA2dp a2dp) {
        this.a2dp = a2dp;
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        if (name == null) {
            classic = ble = null;
            return;
        }
        classic = device(name, address, BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(classic).setCreatedBond(true);
        ble = advertise(name + "_BLE", "C0" + address.substring(2));
        main.postDelayed(this::tick, 100);
    }

    /** Another BLE device in range, with this machine's GATT. */
    public BluetoothDevice advertise(String name, String address) {
        BluetoothDevice device = device(name, address, BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        advertised.add(device);
        return device;
    }

    private BluetoothDevice device(String name, String address, int type) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(type);
        return device;
    }

    /** Presses a button: the command byte (e.g. -122) in an encrypted frame notified on ae02. */
    public void press(int command) {
        if (phone == null) return; // no BLE link to the phone: the press reaches nobody
        byte[] frame = {(byte) 0xAA, 1, (byte) command, (byte) command, (byte) 0xCC};
        for (int i = 0; i < frame.length; i++) frame[i] = (byte) ((frame[i] ^ KEY1) + code);
        notifyPhone(frame);
    }

    /** Folder and file number of the last play frame (0x98) the phone wrote, or null. */
    public int[] lastPlay() {
        for (int i = written.size() - 1; i >= 0; i--) {
            int[] play = play(written.get(i));
            if (play != null) return play;
        }
        return null;
    }

    /** Folder and file number of decrypted frame `f` if it is a play frame (0x98), else null. */
    public static int[] play(byte[] f) {
        return f.length == 8 && (f[2] & 0xFF) == 0x98 ? new int[] {f[3] & 0xFF, (f[4] & 0xFF) << 8 | (f[5] & 0xFF)} : null;
    }

    /** Bonding asked by the phone (through BondShadow): pairs, connects A2DP and says so. */
    void bond(BluetoothDevice device) {
        if (device != classic) return;
        main.postDelayed(() -> {
            shadowOf(classic).setBondState(BluetoothDevice.BOND_BONDED);
            shadowOf(adapter).setBondedDevices(Collections.singleton(classic));
            shadowOf(a2dp).addDevice(classic, BluetoothProfile.STATE_CONNECTED);
            shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
            send(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                    .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
            send(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                    .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED));
        }, 500);
    }

    /** The phone starts (on) or stops SCO: while connected, the headset link says CONNECTED or DISCONNECTED once. */
    void sco(boolean on) {
        if (classic == null || a2dp.getConnectionState(classic) != BluetoothProfile.STATE_CONNECTED) return;
        main.postDelayed(() -> {
            AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
            audio.setBluetoothScoOn(on);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                    .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, on ? AudioManager.SCO_AUDIO_STATE_CONNECTED : AudioManager.SCO_AUDIO_STATE_DISCONNECTED));
        }, 200);
    }

    private void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra(BluetoothDevice.EXTRA_DEVICE, classic));
    }

    /** Every 100 ms: shows up in classic discovery (which ends after 12 s) and in LE scans. */
    private void tick() {
        if (current != this) return;
        if (adapter.isDiscovering() && !found) {
            found = true;
            send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_NAME, classic.getName()));
            main.postDelayed(() -> {
                if (adapter.isDiscovering()) {
                    adapter.cancelDiscovery();
                    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
                }
            }, 12_000);
        } else if (!adapter.isDiscovering()) {
            found = false;
        }
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            for (BluetoothDevice device : advertised) {
                if (adapter.isEnabled() && shadowOf(adapter).getLeScanCallbacks().contains(scan)) scan.onLeScan(device, -60, new byte[0]);
            }
        }
        main.postDelayed(this::tick, 100);
    }

    /** A new GATT connection from the phone: offers service ae00 and connects shortly after. */
    private void connected(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic out = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        out.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(out);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(out);
        BluetoothGattCallback callback = shadow.getGattCallback();
        shadow.setGattCallback(new Link(callback, out));
        main.postDelayed(() -> shadow.notifyConnection(newGatt.getDevice().getAddress()), 300);
    }

    private static boolean turnsAButtonInto0xB0(int code) {
        for (int command = -128; command <= -120; command++) {
            if ((((command ^ KEY1) + code) & 0xFF) == 0xB0) return true;
        }
        return false;
    }

    private void notifyPhone(byte[] frame) {
        notify.setValue(frame);
        phone.onCharacteristicChanged(gatt, notify);
    }

    /** Sits between the phone's callback and the GATT, seeing what the phone writes. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGattCallback to;
        final BluetoothGattCharacteristic out;

        Link(BluetoothGattCallback to, BluetoothGattCharacteristic out) {
            this.to = to;
            this.out = out;
        }

        // Posted, as a real stack calls back later: Robolectric's GATT calls back from inside
        // disconnect(), which the app calls from this very callback.
        @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            main.post(() -> to.onConnectionStateChange(g, status, state));
        }

        @Override public void onServicesDiscovered(BluetoothGatt g, int status) {
            to.onServicesDiscovered(g, status);
        }

        @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            to.onDescriptorWrite(g, d, status);
            if (CONFIG.equals(d.getUuid()) && Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                main.post(() -> {
                    gatt = g;
                    phone = to;
                    notify = out;
                    // The phone tells the random-code frame by its raw byte 2, so no code is
                    // drawn that would encrypt a button (-128..-120) to 0xB0.
                    do code = random.nextInt(256); while (turnsAButtonInto0xB0(code));
                    answeredCode = -1;
                    notifyPhone(new byte[] {(byte) 0xAA, 2, (byte) 0xB0, (byte) code, (byte) (0xB0 + code), (byte) 0xCC});
                });
            }
        }

        @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] f = c.getValue().clone();
            if (f.length == 6 && (f[0] & 0xFF) == 0xAA && (f[2] & 0xFF) == 0xA2) {
                answeredCode = f[3] & 0xFF;
            } else {
                for (int i = 0; i < f.length; i++) f[i] = (byte) (((f[i] & 0xFF) - code) ^ KEY1);
                written.add(f);
            }
            to.onCharacteristicWrite(g, c, status);
        }

        @Override public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            to.onCharacteristicChanged(g, c);
        }
    }
}

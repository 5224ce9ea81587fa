package stubs;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host plumbing (not part of the app): Android hands a receiver's IntentFilter to the system as a
 * copy when the receiver is registered, so adding actions or data schemes to that filter afterwards
 * does not change the registration. Robolectric keeps the filter object itself; this shadow registers
 * a copy, as Android does (robolectric.properties names it).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowReceiverFilters extends ShadowContextImpl {

	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return super.registerReceiver(receiver, new IntentFilter(filter));
	}

	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
		return super.registerReceiver(receiver, new IntentFilter(filter), flags);
	}

	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler) {
		return super.registerReceiver(receiver, new IntentFilter(filter), permission, handler);
	}

	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler,
			int flags) {
		return super.registerReceiver(receiver, new IntentFilter(filter), permission, handler, flags);
	}
}

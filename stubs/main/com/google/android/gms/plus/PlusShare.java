// Stand-in for Google+ PlusShare (not served by any registry): its Builder makes a plain share
// intent, ACTION_SEND of the given type with the text and the link in EXTRA_TEXT.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {
	private PlusShare() {
	}

	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND);
		private CharSequence text = "";
		private Uri contentUrl;

		public Builder(Activity activity) {
		}

		public Builder setType(String type) {
			intent.setType(type);
			return this;
		}

		public Builder setText(CharSequence text) {
			this.text = text;
			return this;
		}

		public Builder setContentUrl(Uri url) {
			contentUrl = url;
			return this;
		}

		public Intent getIntent() {
			intent.putExtra(Intent.EXTRA_TEXT, contentUrl == null ? text.toString() : text + "\n" + contentUrl);
			return intent;
		}
	}
}

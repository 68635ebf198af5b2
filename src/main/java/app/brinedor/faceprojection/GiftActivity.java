package app.brinedor.faceprojection;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the publisher's other apps, Global.MORE_APP_LINK, and closes; it has no layout.
 */
public class GiftActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Global.MORE_APP_LINK)));
        finish();
    }
}

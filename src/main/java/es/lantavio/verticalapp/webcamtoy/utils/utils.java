/*
 * Holds CreateUrl, which ignores its argument and returns null.
 */
package es.lantavio.verticalapp.webcamtoy.utils;

import android.R;

public class utils {
    
    
    public R.string CreateUrl(R.array Array_URLEncoded)
    {
        return null;
    }
}

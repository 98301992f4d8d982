/*
 * Uses the shared wall provider for the given presenter, changing only its path to "fanwall".
 */
package com.talnotec.app.main.fanwall;

import com.talnotec.app.main.homefeed.WallPresenter;
import com.talnotec.app.main.wallbase.WallBaseProvider;

public class FanWallProvider extends WallBaseProvider {

    public FanWallProvider(WallPresenter presenter) {
        super(presenter);
    }

    @Override
    public String getPath() {
        return "fanwall";
    }
}

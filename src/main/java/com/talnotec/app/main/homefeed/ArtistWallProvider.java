/*
 * Adapts WallBaseProvider to the artist wall by returning "wall" from getPath; the presenter goes
 * straight to the base constructor.
 */
package com.talnotec.app.main.homefeed;

import com.talnotec.app.main.wallbase.WallBaseProvider;

public class ArtistWallProvider extends WallBaseProvider {

    public ArtistWallProvider(WallPresenter presenter) {
        super(presenter);
    }

    @Override
    public String getPath() {
        return "wall";
    }
}

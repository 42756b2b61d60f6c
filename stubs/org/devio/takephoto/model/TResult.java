// Stand-in for TakePhoto's TResult: what takeSuccess/takeFail are given.
package org.devio.takephoto.model;

public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}

// Stand-in for the audio trimmer's settings: the input file, where the cut starts (startSec), how
// long it is (lengthSec), and whether to cut exactly (precise: decode and re-encode) or on packet
// bounds (stream copy).
package audiotrim;

public final class TrimConfig {
    public final String inputPath;
    public boolean precise;
    public float startSec;
    public float lengthSec;

    public TrimConfig(String inputPath) {
        this.inputPath = inputPath;
    }
}

// Stand-in for the audio trimmer's settings: the input file, where the cut starts (startSec), how
// long it is (endSec: the callers fill it with the span's length), and whether to cut exactly
// (precise: decode and re-encode) or on packet bounds (stream copy).
package audiotrim;

public final class TrimConfig {
    public final String inputPath;
    public boolean precise;
    public float startSec;
    public float endSec;

    public TrimConfig(String inputPath) {
        this.inputPath = inputPath;
    }
}

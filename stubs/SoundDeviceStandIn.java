// Stand-in sound device for machines with no sound card (not part of the game): a Java Sound
// mixer provider whose one mixer hands out output lines that play nothing. A line takes what
// write() gives it and blocks for as long as those bytes take to play, so Minim runs at the
// music's pace. Registered in META-INF/services; on the test classpath only.

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SoundDeviceStandIn extends MixerProvider {

  static final Mixer.Info INFO = new Mixer.Info("Stand-in output", "Galaxy Fate", "No sound card: plays nothing", "1") {};
  static final Mixer MIXER = new StandInMixer();

  public Mixer.Info[] getMixerInfo() { return new Mixer.Info[] { INFO }; }

  public Mixer getMixer(Mixer.Info info) {
    if (info != null && info != INFO) throw new IllegalArgumentException("not this provider's mixer: " + info);
    return MIXER;
  }

  static class StandInMixer implements Mixer {
    public Mixer.Info getMixerInfo() { return INFO; }
    public boolean isLineSupported(Line.Info info) { return info.getLineClass() == SourceDataLine.class; }
    /**
     * Ignores its argument and returns a new line for any info, even one isLineSupported rejects;
     * a real Mixer throws IllegalArgumentException for a line it does not support.
     */
    public Line getLine(Line.Info info) { return new StandInLine(); }
    public int getMaxLines(Line.Info info) { return AudioSystem.NOT_SPECIFIED; }
    public Line.Info[] getSourceLineInfo() { throw new UnsupportedOperationException(); }
    public Line.Info[] getTargetLineInfo() { throw new UnsupportedOperationException(); }
    public Line.Info[] getSourceLineInfo(Line.Info info) { throw new UnsupportedOperationException(); }
    public Line.Info[] getTargetLineInfo(Line.Info info) { throw new UnsupportedOperationException(); }
    public Line[] getSourceLines() { throw new UnsupportedOperationException(); }
    public Line[] getTargetLines() { throw new UnsupportedOperationException(); }
    public void synchronize(Line[] lines, boolean maintainSync) { throw new UnsupportedOperationException(); }
    public void unsynchronize(Line[] lines) { throw new UnsupportedOperationException(); }
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { throw new UnsupportedOperationException(); }
    public Line.Info getLineInfo() { throw new UnsupportedOperationException(); }
    public void open() { throw new UnsupportedOperationException(); }
    public void close() { throw new UnsupportedOperationException(); }
    public boolean isOpen() { throw new UnsupportedOperationException(); }
    public Control[] getControls() { throw new UnsupportedOperationException(); }
    public boolean isControlSupported(Control.Type control) { throw new UnsupportedOperationException(); }
    public Control getControl(Control.Type control) { throw new UnsupportedOperationException(); }
    public void addLineListener(LineListener listener) { throw new UnsupportedOperationException(); }
    public void removeLineListener(LineListener listener) { throw new UnsupportedOperationException(); }
  }

  static class StandInLine implements SourceDataLine {
    AudioFormat format;
    int bufferSize;
    volatile boolean open, running;

    public void open(AudioFormat format, int bufferSize) {
      this.format = format;
      this.bufferSize = bufferSize;
      open = true;
    }

    public int write(byte[] b, int off, int len) {
      // A real SourceDataLine throws IllegalArgumentException when len is not a whole number of
      // frames; this stub has no such check, and integer division drops the partial frame from the
      // sleep.
      long nanos = (long) (len / format.getFrameSize() / (double) format.getFrameRate() * 1e9);
      try {
        Thread.sleep(nanos / 1000000, (int) (nanos % 1000000)); // the time these bytes take to play
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      return len;
    }

    public void start() { running = true; }
    public void stop() { running = false; }
    public void drain() {} // write() returns once its bytes are played: nothing is left waiting
    public void flush() {}
    public void close() { open = running = false; }
    public boolean isOpen() { return open; }
    public boolean isRunning() { return running; }
    public AudioFormat getFormat() { return format; }
    public int getBufferSize() { return bufferSize; }
    /**
     * Always returns the full buffer size, whereas a real line reports how many bytes can be
     * written right now without blocking.
     */
    public int available() { return bufferSize; }
    public Control[] getControls() { return new Control[0]; }

    public void open(AudioFormat format) { throw new UnsupportedOperationException(); }
    public int getFramePosition() { throw new UnsupportedOperationException(); }
    public long getLongFramePosition() { throw new UnsupportedOperationException(); }
    public long getMicrosecondPosition() { throw new UnsupportedOperationException(); }
    public boolean isActive() { throw new UnsupportedOperationException(); }
    public float getLevel() { throw new UnsupportedOperationException(); }
    public Line.Info getLineInfo() { throw new UnsupportedOperationException(); }
    public void open() { throw new UnsupportedOperationException(); }
    public boolean isControlSupported(Control.Type control) { throw new UnsupportedOperationException(); }
    public Control getControl(Control.Type control) { throw new UnsupportedOperationException(); }
    public void addLineListener(LineListener listener) { throw new UnsupportedOperationException(); }
    public void removeLineListener(LineListener listener) { throw new UnsupportedOperationException(); }
  }
}

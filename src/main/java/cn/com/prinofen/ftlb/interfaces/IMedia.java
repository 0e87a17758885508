package cn.com.prinofen.ftlb.interfaces;

import cn.com.prinofen.ftlb.model.ApplicationException;

import java.io.InputStream;

/**
 * <p>
 * IMedia: the interface to play the midi information
 * </p>
 */
public interface IMedia extends IAbility {
    /**
     * Play the MIDI byte stream, the method will be invoked after initialization .
     *
     * @param stream,type the byte comes from the special stream.if you use RMFC StreamSourceDataAdapter,
     *              this should be null, the princple is only one source and one destination
     *              a good way to use adapter source and data. the type means the data of the stream is what type data
     */
    public void play(InputStream stream, String type) throws ApplicationException;

    /**
     * this method is used for loop the play data, only support for mp3 format file
     */
    public void setLoopCount(int count);

    /**
     * This method is used for playing the MIDI byte stream combine with a network address.
     * it should be stopped if stop.
     */
    public void play(String uri) throws ApplicationException;

    /**
     * Stop the MIDI playing.
     *
     */
    public void stop() throws ApplicationException;

    /**
     * pause the media and  wait for the continue playing  order.
     */
    public void pause() throws ApplicationException;

}

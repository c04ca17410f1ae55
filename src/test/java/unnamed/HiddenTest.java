package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class HiddenTest {
    @Test
    public void hidingTheCanvasPausesAndSelectResumes() throws Exception {
        start();
        GameCanvas.instance.hideNotify();
        GameCanvas.instance.showNotify();
        frames(2);
        assertEquals(13, StrengthGame.screenState);
        press(SELECT);
        assertEquals(1, StrengthGame.screenState);
        newCareer();
        play();
        Flags event = StrengthGame.activeEvent;
        GameCanvas.instance.hideNotify();
        GameCanvas.instance.showNotify();
        frames(2);
        assertEquals(2, event.phase);
        press(SELECT);
        assertEquals(3, event.phase);
        assertEquals(4, StrengthGame.screenState);
    }
}

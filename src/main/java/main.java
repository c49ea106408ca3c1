/*
 * Runs the MIDlet: startApp builds the form and shows it, about swaps in an information screen
 * whose back command returns to that form, and the constructor publishes the instance in a static
 * field so form can reach it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Класс main
 *
 */
public class main extends MIDlet implements CommandListener{ 

  /* Public */
  public Display dsp;
  public static main midlet;
  public static form f;

  /* commands */ 
  Command back = new Command("Назад",Command.BACK,1);

  public void startApp(){
    dsp = Display.getDisplay(this);
    f = new form();
    dsp.setCurrent(f);
  }

  public void pauseApp(){

  }

  public void destroyApp(boolean unconditional){
  this.notifyDestroyed();
  }

  /* Class methods */
  public void about(String name){
   Form abt = new Form(name);
   dsp.setCurrent(abt);
   abt.append("Автор: sample_author, город Примерград");
   abt.append("  Курс валют взят с сайта rates.example");
   abt.append("  Спасибо Иванов А.А.,helper_nick");
   abt.setCommandListener(this);
   abt.addCommand(back);
 }
  /**
   * Only the about screen registers this listener, so any command here goes back to the main form.
   */
  public void commandAction(Command c, Displayable d){
	dsp.setCurrent(f);
 }
  public main(){
	midlet = this;
 }

}

/*
 * Shows the text from parse.Send in a form with exit, about and refresh commands; exit and about
 * go to the static main instance, while refresh fetches again on a new thread and replaces the
 * form's contents.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Класс form
 *
 */
public class form extends Form implements CommandListener{
 
 Command exit = new Command("Выход",Command.EXIT,1);
 Command about = new Command("О программе",Command.HELP,1);
 Command ref = new Command("Обновить",Command.OK,1); 
 String text;

 public void commandAction(Command c, Displayable s) {
 if(c == exit){
  main.midlet.destroyApp(false);
 }
 if(c == about){
  main.midlet.about("Информация");
 }
 if(c == ref){
  // the network call runs in its own thread, not in the command callback
  new Thread(){ public void run(){
   text = parse.Send();
   text.equals("0");
   deleteAll();
   append(text);
  }}.start();
 }
 }
 public form(){
  super("Курс валют");
  this.setCommandListener(this);
  this.addCommand(exit); 
  this.addCommand(about);
  this.addCommand(ref);
  // The first fetch blocks here, so the form only exists once the network call returns.
  text = parse.Send();
  text.equals("0");
  this.append(text);
 }
}

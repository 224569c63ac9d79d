/*
 * Shows a J2ME list that browses the phone's file system through the Motorola FileConnection API,
 * listing folders and image files, showing a chosen image and passing its bytes to the
 * application's image screen. Each selection sets state and starts a new thread on run(): state -1
 * lists the roots and state 0 opens the selected row. rootNames keeps the stored name for each
 * list row at the same index, and currentUrl holds the location being browsed. navigateUp trims
 * currentUrl and rebuilds the root list when it gets near the top, setting ignoreNextLoad so the
 * following load is skipped.
 */
package ru.zennovia.file;

import com.motorola.io.FileConnection;
import com.motorola.io.FileSystemRegistry;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import ru.zennovia.battleship.AppMain;

public final class FileBrowser2 extends List implements CommandListener, Runnable {

   private Command backCommand;
   private Command addCommand;
   private Command exitCommand;
   /**
    * Name behind each list row, at the same index as the row; the entry "back" means go up one
    * level.
    */
   private String rootNames[];
   private String imageExtensions[] = { "png", "jpg", "jpeg", "gif", "bmp","jpe","tiff","tif" };
   private String currentUrl = "file://";
   private FileConnection connection;
   /**
    * Raw names from the last listRoots() or list() call, before filtering.
    */
   private String entries[];
   private byte rootIndex; 
   private int entryIndex; 
   /**
    * -1 means the roots must be listed, 0 means the selected row must be opened.
    */
   private byte state;  
   /**
    * Set by navigateUp(true) after it rebuilt the roots, so that run() returns before opening any
    * connection.
    */
   private boolean ignoreNextLoad;
   private Display display;
   private Displayable previousScreen;
   private Alert errorAlert;
   private Alert waitAlert;
   private Form imageForm; 
   public Image image; 
   public byte imageBytes[];
   /**
    * Visited URLs wrapped in "||" markers; cleared on error.
    */
   private String history;
   private InputStream inputStream;


   	public FileBrowser2(Display display, Displayable previousScreen) {
   		super("Explorer", List.IMPLICIT);
   		// устанавливаем начальные значения переменных
      rootIndex = 0;
      entryIndex = 0;
      state = 0;
      imageBytes = null;
      ignoreNextLoad = false;
      history = "";
      inputStream = null;
       this.display = display;
       this.previousScreen = previousScreen;
   		// текст ошибки
   		errorAlert = new Alert("ERROR");
       errorAlert.setString("I can not do it");
       errorAlert.setTimeout(2000);
   		// диалог "wait"
       waitAlert = new Alert("Ждите");
       waitAlert.setString("Загрузка...");
   		// описываем кнопки для Explorer
   		backCommand = new Command("Назад", Command.BACK, 1);
   		addCommand = new Command("Добавить", Command.OK, 1);
   		exitCommand = new Command("Выход", Command.EXIT, 1);
   		addCommand(exitCommand);
   		// Set last, just before the thread starts, so the first run() lists the roots and does not
   		// open a row.
   		state = -1;
   		setCommandListener(this);
   		// запускаем Thread
   		(new Thread(this)).start();
   	}

    // обработка команд
    public final void commandAction(Command command, Displayable displayable) {
        // SELECT_COMMAND is the List's implicit command fired when a row is chosen.
        if(command.equals(SELECT_COMMAND)) {
	        	// новый Thread
            state = 0;
            (new Thread(this)).start();
            return;
        }
        if(command.equals(backCommand)) {
            display.setCurrent(this);
            image = null;
            imageForm = null;
            System.gc();
            // Overwrites the selected row's name with "back" so the new run() goes up from the
            // image URL instead of reopening it.
            rootNames[getSelectedIndex()] = "back";
            // побежали назад
            state = 0;
              // новый Thread
            (new Thread(this)).start();
            return;
        }
        if(command.equals(addCommand)) {
        	// добавляем картинку
        	display.setCurrent(previousScreen);
        	// Hands the raw file bytes loaded by run(), not the decoded Image, to the
        	// application's image screen.
        	AppMain.instance.imageScreen.setImageData(imageBytes);
        	imageForm = null;
        	return;
        }
        else if(command.equals(exitCommand)) {
        	// назад 
            imageForm = null;
            AppMain.instance.display.setCurrent(AppMain.instance.imageScreen);
            display.setCurrent(previousScreen);
            // Both references are dropped, so this browser cannot switch screens after exit.
            display = null;
            previousScreen = null;
        }
    }

    // реализация Thread; synchronized, so selections made quickly run one after another
    public final synchronized void run() {
        try {
            if (state == -1) {
                // The first root is shown as "Phone" and every later one as "StorageCard";
                // rootNames keeps the real root name for each row.
                rootIndex = 0;
                entries = null;
                entries = FileSystemRegistry.listRoots();
                rootNames = new String[entries.length];
                // составляем список дисков в мобиле и store card
                for(; rootIndex < entries.length; rootIndex++) {
                    rootNames[rootIndex] = entries[rootIndex];
                    if(rootIndex == 0) {
                        append("Phone", null);
                    } else {
                        append("StorageCard", null);
                    }
                }
                state = 0;
            } else if(state == 0) {
                if(rootNames[getSelectedIndex()].equals("back")) {
                    navigateUp(true);
                } else {
                    currentUrl = (new StringBuffer()).append("file://").append(rootNames[getSelectedIndex()]).toString();
                }

                if(ignoreNextLoad) {
                    ignoreNextLoad = false;
                    return;
                }
                
                history = history + "|| " + currentUrl + " ||";
                
                connection = (FileConnection)Connector.open(currentUrl);
                // A missing path only moves currentUrl up a level; the list is rebuilt only if
                // that reaches the roots.
                if(!connection.exists()) {
                    connection.close();
                    navigateUp(false);
                    return;
                }

                if(connection.isDirectory()) {
                    // установка диалога wait
                    display.setCurrent(waitAlert);
                    entryIndex = 1;
                    // загружаем данные в массив
                    entries = connection.list();
                    // во временный массив ложим данные
                    rootNames = new String[entries.length + 1];
                    System.gc();
                    rootNames[0] = "back";
                    // теперь основной массив
                    for (int row = size(); row > 0; row--) { 
                    	delete(row-1);                    
                    }
                    // p 0 becomes the ". ." row; each later p reads entries[p-1], and entryIndex
                    // advances only for kept names so rootNames stays aligned with the rows.
                    for(int p = 0; p < entries.length+1; p++) {
                        if(p == 0 && rootNames[0].equals("back")) {
                            append(". .", null);
                        } else {
                            // Keeps folders, whose names end in '/', and files with a listed image
                            // extension: "pics/" and "a.PNG" are kept, "a.txt" is dropped.
                            if(entries[p-1].lastIndexOf('/') == entries[p-1].length() - 1 || hasExtension(getExtension(entries[p-1]), imageExtensions)) {
                                rootNames[entryIndex] = entries[p - 1];
                                append(rootNames[entryIndex], null);
                                entryIndex++;
                            }
                        }
                    }
                     // закрываем соединение
                    connection.close();
                    connection = null;
                    // устанавливаем текущий экран
                    display.setCurrent(this);					
                } 
                else if(hasExtension(getExtension(currentUrl), imageExtensions)) {
                	inputStream = connection.openInputStream();
                	
                	// The buffer is sized from fileSize(); readFully fills exactly that many bytes
                	// or throws EOFException, which the catch below handles.
                	imageBytes = new byte[(int) connection.fileSize()];
    				// грузим данные в массив
    				new DataInputStream(inputStream).readFully(imageBytes);
    				// создаем object image 
    				image = Image.createImage(imageBytes, 0, imageBytes.length);
    				// закрываем соединение
    				inputStream.close();
    				connection.close();
                	
                	inputStream = null;
                	connection = null;
                	
    				imageForm = new Form("Просмотр");
    	         	imageForm.append(image);
    	         	imageForm.addCommand(backCommand);
    	        	imageForm.addCommand(addCommand);
    	         	// The form's back and add commands come back to commandAction.
    	         	imageForm.setCommandListener(this);
    	            display.setCurrent(imageForm); 
                }
                else {
                    history = history + "noformats";
                    navigateUp(false);
                    return;
                }
            }
        }
        catch (Exception exception) {
        	exception.printStackTrace();
            // закрываем то, что осталось открытым
            try {
                if(inputStream != null) inputStream.close();
                if(connection != null) connection.close();
            } catch(Exception exception1) {
                exception1.printStackTrace();
            }
            inputStream = null;
            connection = null;
            errorAlert.setString("Невозможно открыть");
            // The error path first moves up a level, then shows the alert, which Alert returns
            // from after its 2000 ms timeout.
            navigateUp(false);
            history = "";
            display.setCurrent(errorAlert);
        }
    }

    // переводим в верхний регистр
    private static String toUpperAscii(String s) {
    	// Every char with a code above 60 is shifted down by 32, so "png" becomes "PNG" while
    	// digits and '.' stay unchanged.
    	StringBuffer stringbuffer = new StringBuffer();
    	int l = s.length();
    	for(int i = 0; i < l; i++) {
    		char c;
    		if((c = s.charAt(i)) > 60) {
    			c -= ' ';
    		}
    		stringbuffer.append(c);
    	}
    	return stringbuffer.toString();
    }

    // возвращаем расширение файла
    private static String getExtension(String s) {
    	// Text after the last '.', e.g. "a.b.png" gives "png"; with no '.' lastIndexOf is -1, so
    	// the whole string is returned.
    	return s.substring(s.lastIndexOf('.') + 1);
    }

    // проверяем существуют ли такие расширения среди имеющихся или нет
    private boolean hasExtension(String extension, String extensions[]){
    	boolean found = false;
    	for(int i = 0; i < extensions.length; i++){
            // Matches a listed extension or its upper-case form, e.g. "png" or "PNG".
            if(extensions[i].equals(extension)||extension.equals(toUpperAscii(extensions[i]))) {
                found = true;
                break;
            }
    	}
    	return found;
    }

    // идем назад или нет
    private void navigateUp(boolean skipNextLoad) {
    	try {
            // Trailing slashes are stripped first, so a folder URL loses its own name and not just
            // its slash.
            while(currentUrl.lastIndexOf('/') == currentUrl.length() - 1) {
                  currentUrl = currentUrl.substring(0, currentUrl.length() - 1);
            }

            currentUrl = currentUrl.substring(0, currentUrl.lastIndexOf('/') + 1);

            if(currentUrl.length() > 9) {
                    return;
            }
            try {
                rootIndex = 0;
                display.setCurrent(waitAlert);
                for (int row = size(); row > 0; row--) { 
                	delete(row-1);                    
                }
                entries = FileSystemRegistry.listRoots(); 
                rootNames = new String[entries.length];
                System.gc();
	            for(; rootIndex < entries.length; rootIndex++) {
                    rootNames[rootIndex] = entries[rootIndex];
                    if(rootIndex == 0) {
                        append("Phone", null);
                    } else {
                        append("StorageCard", null);
                    }
	            }
	            // устанавливаем экран
	            display.setCurrent(this);
	            // пропускаем следующую загрузку
	            if(skipNextLoad){
	            	ignoreNextLoad = true;
	            }            
		    } catch(Exception exception1) {
		    	exception1.printStackTrace();
		    }
        } catch(Exception exception) {
            // Trimming throws on an empty URL, since substring(0, -1) fails; currentUrl is then
            // left empty.
            currentUrl = "";
        }
    }

} // fileBrowser

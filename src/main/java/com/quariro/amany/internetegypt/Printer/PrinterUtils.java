/*
 * Prints a bill receipt either on a paired Bluetooth printer or on the Printer singleton.
 * printProcess stores the bill fields, lists paired devices whose names contain known printer
 * keywords, and opens a connection to the one the user picks. Connection events come back through
 * mHandler; its connected case calls printReciept, which draws the stored fields onto an image,
 * and closes the link later. printReciept2 takes its values as arguments, checks paper and
 * voltage, then prints a logo and text lines and opens Result. mPrinter and the bill fields are
 * shared between the device dialog, the handler and printReciept.
 */
package com.quariro.amany.internetegypt.Printer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.quariro.amany.internetegypt.Activity.Result;
import com.quariro.amany.internetegypt.Printer.PrinterBlutooth.BluetoothPrinter;
import com.quariro.amany.internetegypt.Printer.PrinterBlutooth.PrintGraphics;
import com.quariro.amany.internetegypt.Printer.PrinterBlutooth.PrinterType;
import com.quariro.amany.internetegypt.Printer.PrinterMobiWire.Printer;
import com.quariro.amany.internetegypt.R;
import com.quariro.amany.internetegypt.Utils.Progress;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Two print paths: the Bluetooth path renders a 576-pixel-wide bitmap and sends it as one image,
 * and printReciept2 prints text lines on the Printer singleton held in printer.
 */
public class PrinterUtils
{
	private BluetoothDevice bDevice;
	/**
	 * bD and name are parallel arrays filled at the same index, so the dialog's clicked position
	 * indexes both directly.
	 */
	private BluetoothDevice[] bD = new BluetoothDevice[10];
	private BluetoothAdapter bAdapter ;
	DecimalFormat dec = new DecimalFormat("#0.000");
	private String[] address = new String[10];
	private AlertDialog alertDialog;
	private AlertDialog.Builder alert;
	/**
	 * Null until a device is picked; printReciept and the delayed close both check it before use.
	 */
	private BluetoothPrinter mPrinter = null;
	private String[] name = new String[10];
	private String[] dialogList;
	String endBill = "";
	Context context;
	Progress progress ;
	String type;
    /**
     * Copied by printProcess and read only later by printReciept, so they must be set before the
     * connection succeeds.
     */
    String amountBill;
    String phoneBill;
    String NameBill;
    String startB;
    String endB;
    String typePrint;

    /**
     * Arabic labels assigned in the constructor and drawn beside the matching values on the
     * Bluetooth receipt.
     */
    String date ;
    String time ;
    String phoneNumber ;
    String billValue ;
    String totalCost ;
    String clientName;
    String startBill;

	/**
	 * Progress is bound to the same context, which is also used for dialogs, toasts, resources and
	 * starting Result.
	 */
	public PrinterUtils (Context context)
	{
		this.context = context;
		progress = new Progress(context);

         date="التاريخ";
        time="الوقت";
        phoneNumber="رقم التليفون";
        billValue="قيمة الفاتورة";
         totalCost="اجمالي التكلفة";
         clientName="اسم العميل";
         startBill="بداية الفاتورة";
	     endBill="نهاية الفاتورة";



	}
    /**
     * The progress dialog stays visible while the user chooses a device; cancel, errors and the
     * handler's failure and disconnect cases hide it.
     */
    public void printProcess(String type, String amountBill, String phoneBill, String NameBill, String startB, String endB) {
        this.typePrint = type;
        this.amountBill = amountBill;
        this.phoneBill = phoneBill;
        this.NameBill = NameBill;
        this.startB = startB;
        this.endB = endB;

			progress.ShowProgressDialog(false);

			int len=0;
			try
			{
				// getDefaultAdapter returns null on hardware without Bluetooth; the resulting
				// exception lands in the catch, and since len is still 0 the no-devices dialog is
				// shown as well.
				bAdapter = BluetoothAdapter.getDefaultAdapter();

				// collect up to 10 paired devices whose names look like supported printers
				Iterator<BluetoothDevice> myPairedDevices = bAdapter.getBondedDevices().iterator();
				while (myPairedDevices.hasNext())
				{
					bDevice = myPairedDevices.next();
					address[len] = bDevice.getAddress();

					// Matching is a case-sensitive substring test on the trimmed name, e.g. a
					// device named "My Printer001" matches, while "pos58" does not.
					if(bDevice.getName().trim().contains("POS")||bDevice.getName().trim().contains("Razy")||bDevice.getName().trim().contains("T12")||bDevice.getName().trim().contains("RM")||bDevice.getName().trim().contains("TIII")||bDevice.getName().trim().contains("AB")||bDevice.getName().trim().contains("Printer001")||bDevice.getName().trim().contains("T10"))
					{

						name[len] =bDevice.getName();
						bD[len] = bDevice;
						len++;
					}
					// The arrays hold ten entries, so scanning stops at the tenth matching device.
					if(len == 10)
						break;
				}
			}
			catch(Exception e)
			{
				progress.HideProgressDialog();
				progress.Diaolg_erro(context);

			}
			if(len == 0)
			{
				Infodialog(context.getResources().getString(R.string.unableToFindPairedDevices));
				progress.HideProgressDialog();

			}

			else
			{
				// Only the filled slots are copied, so the dialog shows exactly len items in scan
				// order.
				dialogList = new String[len];
				for(int i = 0;i<len;i++)
					dialogList[i] = name[i];

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources().getString(R.string.pairedDevices));
				builder.setOnCancelListener(
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {


								progress.HideProgressDialog();
							}
						}
				);

				builder.setItems(dialogList, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						try

						{

							if(name[which].contains("POS")||name[which].contains("Razy")||name[which].contains("T12")||name[which].contains("RM")||name[which].contains("TIII")||name[which].contains("AB")||name[which].trim().contains("Printer001")||name[which].contains("T10"))
							{

								// The handler is attached before openConnection so the
								// connection's status messages reach mHandler.
								mPrinter = new BluetoothPrinter(bD[which]);
								mPrinter.setCurrentPrintType(PrinterType.TIII);
								mPrinter.setEncoding("GBK");
								mPrinter.setHandler(mHandler);
								mPrinter.openConnection();

							}
						}
						catch(Exception e)
						{
							progress.HideProgressDialog();
							progress.Diaolg_erro(context);
						}

					}
				});
				alertDialog = builder.create();
				alertDialog.show();
			}

		}
	
	
	/**
	 * The dialog cannot be cancelled; its only button closes it and then shows the progress error
	 * dialog. It also replaces the alertDialog reference.
	 */
	public void Infodialog(String mess)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(mess);
		builder.setPositiveButton(context.getResources().getString(R.string.done), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
				progress.Diaolg_erro(context);
			}});
		
		alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
		
	}
	private PrintGraphics pg;


	/**
	 * Locale.US keeps Western digits in the year-month-day string whatever the device locale.
	 */
	public String GetCurrentDate() {
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return df.format(now.getTime());
	}

	/**
	 * Hours are 24-hour, followed by minutes.
	 */
	public String GetCurrentTime() {
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.US);
		return df.format(now.getTime());


	}

	/**
	 * Returns "success" whether or not mPrinter was set, so a null printer prints nothing but
	 * still reports success.
	 */
	public String printReciept() {

			String currentDate = GetCurrentDate();
			String currentTime = GetCurrentTime();

			if (mPrinter != null) {

				pg = new PrintGraphics();
				pg.initCanvas(576);

				pg.initPaintImage();
				pg.initPaintImage();
				int x = pg.getWidth() / 2;
				int y;

				Drawable mDrawable;
				mDrawable = context.getResources().getDrawable(R.drawable.image_blutooth);
				// Example: canvas width 576 gives x=288; a drawable 200 pixels wide gives
				// 288-100=188, then halved to 94, the image's left edge.
				x = x - mDrawable.getIntrinsicWidth() / 2;
				x = x / 2;

				// The image itself is drawn at y=0; this value only sets the first text baseline,
				// e.g. height 200 gives 100+15+105=220 for the title.
				y = mDrawable.getIntrinsicHeight() / 2;
				y = y + 15;
				pg.drawImage(x, 0, context, R.drawable.image_blutooth);


				y = y + 105;
				pg.initPaint2();
				pg.drawText(80, y, typePrint);
				y += 50;

				pg.initPaint();

				// When the name is empty its slot stays blank, because y still advances by 40
				// before the phone row.
				if(!NameBill.equals(""))
				{

					pg.initPaint3();
					pg.drawText(5, y, NameBill);

                }
                pg.initPaint();
                y=y+40;
				// Values start at the left edge and labels sit near x=280, so each row pairs a
				// value with its label.
				pg.drawText(5, y,phoneBill);
				pg.drawText(285, y, phoneNumber);

				y += 35;
				pg.drawText(5, y, amountBill);
				pg.drawText(280, y, billValue);
				y += 35;


				// Start and end rows are drawn, and y advanced, only when non-empty, so the rows
				// below move up when they are omitted.
				if(!startB.equals("")) {
					pg.drawText(5, y, startB);
					pg.drawText(280, y, startBill);
					y += 35;
				}
				if(!endB.equals("")) {
					pg.drawText(5, y, endB);
					pg.drawText(280, y, endBill);
					y += 35;
				}

				pg.drawText(0, y, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");



				y += 35;
				pg.initPaint();
				pg.drawText(5, y, currentTime);
                pg.drawText(325, y, time);
				y += 35;
				pg.drawText(5, y, currentDate);
                pg.drawText(320, y, date);
                y += 35;
                pg.drawText(100, y, "");

				y += 35;
				pg.drawText(100, y,"");
				y += 35;

                pg.drawText(100, y, "");

                // The whole receipt goes to the printer as a single image.
                mPrinter.printImage(pg.getCanvasImage());

			}
		return "success";

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds PrinterUtils, so
	 * construction must happen on a thread that has one.
	 */
	@SuppressLint("HandlerLeak")
	public final Handler mHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {

			switch(msg.what) {
				case 100:
					Toast.makeText(context, "جاري الاتصال بالطابعة",Toast.LENGTH_LONG).show();
					break;
				// Failure hides the progress and shows the error dialog; code 103 instead returns
				// to Result with the back stack cleared.
				case 102:
					Toast.makeText(context, "فشل الاتصال بالطابعة",Toast.LENGTH_LONG).show();
					progress.HideProgressDialog();
					progress.Diaolg_erro(context);
					break;
				case 103:
					Toast.makeText(context, "انقطع الاتصال بالطابعة",Toast.LENGTH_LONG).show();
					Intent intent = new Intent(context,Result.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
					progress.HideProgressDialog();
					break;
				case 101:
				try
				{
					Toast.makeText(context,"تم الاتصال بالطابعة ",Toast.LENGTH_LONG).show();

					// Renders from the fields stored by printProcess.
					printReciept();
					// The connection is closed 10 seconds after the image is sent, without
					// blocking the handler's thread meanwhile.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							if(mPrinter != null)
							{
								mPrinter.closeConnection();
							}
						}
					}, 10000);
				}catch(Exception e)
				{
					// On a rendering error the connection is closed at once rather than after the
					// delay.
					Infodialog(context.getResources().getString(R.string.errorFindPairedDevices));
					progress.HideProgressDialog();
					if(mPrinter != null)
					{
						mPrinter.closeConnection();
					}
				}
				break;
				default:
					break;
			}
		}
	};

    /**
     * Status 0 and 2 show the error dialog and return early; any other value besides 1 skips
     * printing yet still opens Result and returns "success".
     */
    public String printReciept2(String typename, String amountbill, String phonebill, String namebill, String startb, String endb) {




        try {
            int status = printer.getPaperStatus();
            switch (status) {
                case 0:

                    progress.Diaolg_erro(context);
                    return "No paper";
                case 1:

                // A failed voltage check returns without any dialog and without opening Result.
                if(!printer.voltageCheck())
                {

                    return "Low baterry";

                }

                String currentDate = GetCurrentDate();
                String currentTime = GetCurrentTime();

                printPhoto(R.drawable.image_mbiwire);
                printer.printText(typename, true);
                // Names with an Arabic character print as given; others are reversed, e.g. "Ali"
                // prints as "ilA".
                if(!namebill.equals("")) {
                    if (isProbablyArabic(namebill)) {
                        printer.printText(namebill, true);
                    } else {
                        printer.printText(reverse(namebill), true);
                    }
                }

                printer.printText(" رقم التليفون : " + phonebill, true);
                printer.printText(" قيمة الفاتورة : " + amountbill, true);

                if(!startb.equals("")) {
                    printer.printText("بداية الفاتورة : "+startb, true);
                }
                if(!endb.equals("")) {
                    printer.printText("نهاية الفاتورة : "+endb, true);
                }

                printer.printText("-------------------------------", true);
                // The spaces pad the label away from the value on the fixed-width line.
                printer.printText("الوقت                       " + currentTime, true);
                printer.printText("التاريخ                 " + currentDate, true);
                printer.printText("", true);
                printer.printText("", true);
                printer.printText("", true);


                    // Leaving the switch after printing opens Result and returns "success".
                    break;

                case 2:


                    progress.Diaolg_erro(context);

                    return "Printing error";
            }
        } catch (Exception e) {
            progress.Diaolg_erro(context);
            Log.e("** err", e.toString());
            return "Printing error";
        }
        Intent intent = new Intent(context,Result.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        return "success";
    }

    /**
     * Initialized with the instance, so every PrinterUtils shares the same Printer singleton.
     */
    Printer printer = Printer.getInstance();

    // reverses the string character by character
    public String reverse(String inputString) {
        char[] inputChars = inputString.toCharArray();
        char[] outputChars = new char[inputChars.length];

        for (int i = 0; i < inputChars.length; i++) {
            // Position i takes the character mirrored from the end, e.g. "abc" yields 'c','b','a'.
            outputChars[i] = inputChars[inputChars.length - i - 1];
        }
        return new String(outputChars);
    }

    /**
     * A missing bitmap or any exception is only logged, so printReciept2 continues and prints the
     * text without the logo.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(
                    context.getResources(), img);
            if (bmp != null) {

                // Utils.decodeBitmap turns the bitmap into printer command bytes; width and height
                // are passed alongside so printImage can lay them out.
                byte[] command = Utils.decodeBitmap(bmp);

                int height = bmp.getHeight();
                int width = bmp.getWidth();
                printer.printImage(command, width, height);

            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Walks whole code points and returns true at the first one in U+0600 to U+06E0; an empty
     * string returns false, and mixed text like "Ali علي" returns true.
     */
    public static boolean isProbablyArabic(String s) {
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c >= 0x0600 && c <= 0x06E0)
                return true;
            i += Character.charCount(c);
        }
        return false;
    }
}

/*
 * Stands in for the NetRexx runtime's netrexx.lang.RexxTrace, which no registry here serves.
 * Only the members that the app's generated sources call are here: a method's trace, which
 * writes the traced line to its stream unless the trace level is 0 (trace off).
 */
package netrexx.lang;

import java.io.PrintStream;

public class RexxTrace{
    private final int line;
    private final PrintStream out;
    private final String program;

    public RexxTrace(int line,PrintStream out,String program){
     this.line=line;
     this.out=out;
     this.program=program;
     }

    public void newlevel(int level){
     if (level!=0) out.println(program+" "+line+" *=* trace level "+level);
     return;
     }
    }

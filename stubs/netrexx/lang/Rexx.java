/*
 * Stands in for the NetRexx runtime's netrexx.lang.Rexx, which no registry here serves.
 * Only the members that the app's generated sources call are here: a Rexx is a string that is
 * also a decimal number when it reads as one.
 */
package netrexx.lang;

import java.math.BigDecimal;

public class Rexx{
    private final String value;

    public Rexx(int num){
     value=Integer.toString(num);
     }

    public Rexx(byte num){
     value=Byte.toString(num);
     }

    public Rexx(char ch){
     value=String.valueOf(ch);
     }

    private Rexx(String str){
     value=str;
     }

    public static Rexx toRexx(String str){
     return str==null?null:new Rexx(str);
     }

    public static String toString(Rexx rexx){
     return rexx==null?null:rexx.value;
     }

    @Override
    public String toString(){
     return value;
     }

    /** The number this string reads as, or null when it is not a number. */
    private BigDecimal number(){
     try{
      return new BigDecimal(value.trim());
      }
     catch(NumberFormatException e){
      return null;
      }
     }

    private BigDecimal tonumber(){
     BigDecimal num=number();
     if (num==null) throw new NumberFormatException("Not a number: "+value);
     return num;
     }

    public boolean toboolean(){
     BigDecimal num=tonumber();
     if (num.compareTo(BigDecimal.ZERO)==0) return false;
     if (num.compareTo(BigDecimal.ONE)==0) return true;
     throw new NumberFormatException("Not a logical value: "+value);
     }

    public int toint(){
     return tonumber().intValueExact();
     }

    public long tolong(){
     return tonumber().longValueExact();
     }

    /** Numeric when both sides are numbers, else the strings without leading and trailing blanks. */
    private int compare(Rexx rhs){
     BigDecimal left=number();
     BigDecimal right=rhs.number();
     if (left!=null && right!=null) return left.compareTo(right);
     return value.trim().compareTo(rhs.value.trim());
     }

    public boolean OpEq(Object context,Rexx rhs){
     return compare(rhs)==0;
     }

    public boolean OpNotEq(Object context,Rexx rhs){
     return compare(rhs)!=0;
     }

    public boolean OpLtEq(Object context,Rexx rhs){
     return compare(rhs)<=0;
     }

    /**
     * Sums and differences are exact here; NetRexx rounds arithmetic results to the current
     * numeric digits, 9 by default.
     */
    public Rexx OpAdd(Object context,Rexx rhs){
     return new Rexx(tonumber().add(rhs.tonumber()).toString());
     }

    public Rexx OpSub(Object context,Rexx rhs){
     return new Rexx(tonumber().subtract(rhs.tonumber()).toString());
     }

    public Rexx OpCc(Object context,Rexx rhs){
     return new Rexx(value+rhs.value);
     }
    }

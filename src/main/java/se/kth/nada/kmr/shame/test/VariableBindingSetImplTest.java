package se.kth.nada.kmr.shame.test;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import se.kth.nada.kmr.shame.query.Value;
import se.kth.nada.kmr.shame.query.Variable;
import se.kth.nada.kmr.shame.query.VariableBinding;
import se.kth.nada.kmr.shame.query.VariableBindingSet;
import se.kth.nada.kmr.shame.query.impl.ValueImpl;
import se.kth.nada.kmr.shame.query.impl.VariableBindingImpl;
import se.kth.nada.kmr.shame.query.impl.VariableBindingSetImpl;
import se.kth.nada.kmr.shame.query.impl.VariableImpl;

/**
 * <p>JUnit TestCase for VariableBindingSetImpl
 *
 * @see se.kth.nada.kmr.shame.query.impl.VariableBindingSetImpl
 */

public class VariableBindingSetImplTest extends TestCase{

	Value value1;
	Value value2;
	Value value3;
	Value value4;
	Variable variable1;
	Variable variable2;
	Variable variable3;
	VariableBinding vb1;
	VariableBinding vb2;
	VariableBinding vb3;
	VariableBinding vb4;
	VariableBindingSetImpl vbsi1;
	VariableBindingSetImpl vbsi2;
	VariableBindingSetImpl vbsi3;
	VariableBindingSetImpl vbsi4;
	
	
	/**
	 * <p>Runs the JUnit TestRunner on this JUnit TestCase subclass.
	 *
	 */
	public static void main(String[] args) {

        TestRunner.run(VariableBindingSetImplTest.class);
		
	}


	/**
	 * <p>Constructs 4 values, 3 variables and 4 VariableBindings for reuse in the tests,
	 * together with two empty VariableBindingSetImpl instances.
	 *
	 */

	@Override
	protected void setUp() {
		
        value1 = new ValueImpl();
        value2 = new ValueImpl();
        value3 = new ValueImpl();
        value4 = new ValueImpl();
        
        value1.setLiteral("Value 1", "en");
        value2.setLiteral("Value 2", "en");
        value3.setLiteral("Value 3", "en");
        value4.setLiteral("Value 4", "en");

        try {
            this.variable1 = new VariableImpl(new URI("http://kmr.nada.kth.se/shame/SDC/querylet#T"));
            this.variable2 = new VariableImpl(new URI("http://www.example.org/example#S"));
            this.variable3 = new VariableImpl(new URI("http://www.example.org/example#V"));
        }
        catch(URISyntaxException use) {
            System.err.println("The URI:s for the variables are not valid");
        }
        vb1 = new VariableBindingImpl(variable1, value1);
        vb2 = new VariableBindingImpl(variable2, value2);
        // vb2 and vb3 bind the same variable2 to different values, so tuples built from them
        // differ in that one binding alone.
        vb3 = new VariableBindingImpl(variable2, value3);
        vb4 = new VariableBindingImpl(variable3, value4);
        
        // JUnit runs setUp before each test method, so every test starts from two new empty sets
        // and its additions never reach another test.
        vbsi1 = new VariableBindingSetImpl();
        vbsi2 = new VariableBindingSetImpl();

	}

	/**
	 * <p>Test of the constructor of VariableBindingSetImpl.
	 * @see VariableBindingSetImpl#VariableBindingSetImpl()
	 */

	public void testVariableBindingSetImpl(){
		
		// Two distinct empty instances must compare equal, so equals compares contents and not
		// identity.
		assertEquals(vbsi1,vbsi2);
		
	}

	/**
	 * <p>Test of the constructor of VariableBindingSetImpl in VariableBindingSet.
	 * @see VariableBindingSetImpl#VariableBindingSetImpl(VariableBindingSet)
	 */

	public void testVariableBindingSetImplVariableBindingSetImpl(){
        
        vbsi3 = new VariableBindingSetImpl();
        VariableBinding [] variablebindings = {vb2 , vb1};
        VariableBinding [] variablebindings2 = {vb2, vb3};
        
        List vbi = Arrays.asList(variablebindings);
        vbsi3.addVariableBindings(vbi);
  
        vbi = Arrays.asList(variablebindings2);
        vbsi3.addVariableBindings(vbi);
        
        // The copy constructor must give a set equal to its source after two tuples have been
        // added.
        vbsi2 = new VariableBindingSetImpl(vbsi3);
        
        assertTrue(vbsi2.equals(vbsi3));
    
	}

	/**
	 * <p>Test of the  method createSingularBinding(VariableBinding vb) in VariableBindingSetImpl.
	 * @see VariableBindingSetImpl#createSingularBinding(VariableBinding vb)
	 */

	public void testCreateSingularBinding(){
				
		VariableBinding [] variablebindings = {vb1 , vb2};
        VariableBinding [] variablebindings2 = {vb2, vb1};
        VariableBinding [] variablebindings3 = {vb3};
		
        List vbi = Arrays.asList(variablebindings);
	
	}

	/**
	 * <p>Test of the method duplicate() in VariableBindingSetImpl and the method equals(Object) in VariableBindingSetImpl.
	 * @see VariableBindingSetImpl#duplicate()
	 * @see VariableBindingSetImpl#equals(Object)
	 */

	public void testDuplicate(){
		
		VariableBindingSet vbsi3 = null; 
		// equals must return false for null instead of throwing.
		assertFalse(vbsi2.equals(vbsi3));
		vbsi3 = vbsi2.duplicate();
		// A duplicate of the empty set from setUp must equal the original.
		assertTrue(vbsi2.equals(vbsi3));
		
	}


	/**
	 * <p>Tests that VariableBindingSets with different Bindings are different. 
	 * VariableBindingSetImpl 1 is empty, while VariableBindingSetImpl 2 holds a tuple with VariableBinding 3.
	 * @see VariableBindingSetImpl#equals(Object)
	 */

	public void testNonEqualityOfVariableBindingSet(){
        
        
        VariableBinding [] tuple1  = {vb1 , vb2};
        VariableBinding [] tuple2  = {vb2 , vb1};
        VariableBinding [] tuple3 = {vb3};
        
        List vbi = Arrays.asList(tuple3);
        
        vbsi2.addVariableBindings(vbi);
        // One tuple against none is enough to make the sets unequal.
        assertFalse(vbsi1.equals(vbsi2));        
        
	}


	/**
	 * <p>Tests that VariableBindingSetImpl 1 with column consisting of Variable 1 and 2 in that order is equal with VariableBindingSetImpl 2 with column consisting of Variable 2 and 1 in that order.
	 * Both consist of the VariableBindings Var1=Value1; Var2=Value2.
	 * @see VariableBindingSetImpl#equals(Object)
	 */

	public void testColumnOrderInVariableBindingSetImpl(){
		
        VariableBinding [] tuple1  = {vb1 , vb2};
        VariableBinding [] tuple2  = {vb2 , vb1};
        

 		List vbi = Arrays.asList(tuple1);
		vbsi1.addVariableBindings(vbi);
        
        // This is checked before vbsi2 gets its tuple, so the equality asserted below comes from
        // matching contents and not from both sets being empty.
        assertFalse(vbsi1.equals(vbsi2));        
        
        vbi = Arrays.asList(tuple2);
        vbsi2.addVariableBindings(vbi);
        
        // {vb2, vb1} must count as the same tuple as {vb1, vb2}, because binding order inside a
        // tuple is ignored.
        assertTrue(vbsi1.equals(vbsi2));        
 
	}

	/**
	 * <p>Tests that VariableBindingSetImpl 1 is equal to VariableBindingSetImpl 2 when both hold the tuples
	 * {VariableBinding 1, VariableBinding 2} and {VariableBinding 1, VariableBinding 3}, added in opposite order.  
	 * @see VariableBindingSetImpl#equals(Object)
	 */

	public void testRowOrderInVariableBindingSetImpl(){
		
        VariableBinding [] tuple1  = {vb1 , vb2};
        VariableBinding [] tuple2  = {vb1 , vb3};
        
		List vbi = Arrays.asList(tuple1);
		vbsi1.addVariableBindings(vbi);
		vbi = Arrays.asList(tuple2);
		vbsi1.addVariableBindings(vbi);
	    
		vbi = Arrays.asList(tuple2);
		vbsi2.addVariableBindings(vbi);
		vbi = Arrays.asList(tuple1);
		vbsi2.addVariableBindings(vbi);
        
        
        // Tuples added in opposite order must give equal sets, because tuple order is ignored.
        assertTrue(vbsi1.equals(vbsi2));        
 
	}
    
    /**
     * <p>Tests that VariableBindingSetImpl 1 is equal to VariableBindingSetImpl 2 when both hold the tuples
     * {VariableBinding 1, VariableBinding 2} and {VariableBinding 4, VariableBinding 1}, added in opposite order.  
     * @see VariableBindingSetImpl#equals(Object)
     */

    
    
	public void testColumnAndRowOrderInVariableBindingSetImpl(){
        
        
        VariableBinding [] tuple1  = {vb1 , vb2};
        // vb4 brings in variable3, so the two tuples cover different variables and list their
        // bindings in a different order.
        VariableBinding [] tuple2  = {vb4 , vb1};
        
        List vbi = Arrays.asList(tuple1);
        vbsi1.addVariableBindings(vbi);
        
        vbi = Arrays.asList(tuple2);
        vbsi1.addVariableBindings(vbi);
        
        vbi = Arrays.asList(tuple2);
        vbsi2.addVariableBindings(vbi);
        vbi = Arrays.asList(tuple1);
        vbsi2.addVariableBindings(vbi);
        
        System.out.println("VariableBindingSet 1");
        
        // This output is for inspection only and nothing printed is asserted. Each tuple is cast
        // to HashMap, so any other Map type returned by getVariableBindingTuples fails here with a
        // ClassCastException.
        Iterator i = vbsi1.getVariableBindingTuples().iterator();
        int nr = 0;
        while(i.hasNext())
        {
            
            // The pre-increment numbers tuples from 1.
            System.out.println("Tupel nr "+ ++nr);
            HashMap variableBindingTuple = (HashMap) i.next();
            
            // HashMap key order is unspecified, so the bindings of a tuple may print in a
            // different order for the two sets even when the sets are equal.
            Iterator ii = variableBindingTuple.keySet().iterator();
            
            while(ii.hasNext())
            {
                
                VariableBinding vb = (VariableBinding) variableBindingTuple.get(ii.next());
                System.out.print("vb ("+vb.getVariable().getURI() + " ; ");
                // A binding may carry no value, and it then prints as "Null" instead of being
                // dereferenced.
                if(vb.getValue() != null)
                {
                    System.out.println(vb.getValue().getLiteral() + ")");
                }
                else
                {
                    System.out.println("Null)");
                }
            }
            
         
            
        }
        
        System.out.println("\nVariableBindingSet 2");
        
        i = vbsi2.getVariableBindingTuples().iterator();
        nr = 0;
        while(i.hasNext())
        {
            
            System.out.println("Tupel nr "+ ++nr);
            HashMap variableBindingTuple = (HashMap) i.next();
            
            Iterator ii = variableBindingTuple.keySet().iterator();
            
            while(ii.hasNext())
            {
                
                VariableBinding vb = (VariableBinding) variableBindingTuple.get(ii.next());
                System.out.print("vb ("+vb.getVariable().getURI() + " ; ");
                if(vb.getValue() != null)
                {
                    System.out.println(vb.getValue().getLiteral() + ")");
                }
                else
                {
                    System.out.println("Null)");
                }
            }
            
            
            
        }
        
        
        assertTrue(vbsi1.equals(vbsi2));        
        
	}
	
}

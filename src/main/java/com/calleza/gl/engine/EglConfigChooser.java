/*
 * Chooses an EGL config for an OpenGL ES 2.0 surface by trying three strategies in order: an exact
 * 8-8-8 colour match, an exact 5-6-5 match, then the config whose colour sizes are closest to
 * 5-6-5. Each strategy asks EGL for configs matching its attribute list in two passes (count, then
 * fetch) and filters them on depth and stencil. A strategy that finds nothing throws
 * IllegalArgumentException. The outer loop swallows that exception and tries the next strategy,
 * and throws only if all three fail.
 */
package com.calleza.gl.engine;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigChooser implements EngineSurface.ConfigChooser {

	/**
	 * The first non-null result wins, so the order of the list in getConfigSpecs sets the
	 * preference.
	 */
	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

		EGLConfig eglConfig = null;
		
		BaseConfigChooser[] configSpecs = 
				getConfigSpecs();
		
		for ( int i=0; i < configSpecs.length; i++ ) {
			eglConfig = tryChooseConfig( egl, display, configSpecs[i] );
			if ( eglConfig != null ) {
				break;
			}
		}
		
		if ( eglConfig == null ) {
			throw new IllegalArgumentException( "No config chosen" );
		}
		
		return eglConfig;
	}
	
	/**
	 * Only IllegalArgumentException is turned into null; any other exception from EGL propagates.
	 */
	private EGLConfig tryChooseConfig( EGL10 egl, EGLDisplay display, BaseConfigChooser configSpec ) {
		EGLConfig config = null;
		try {
			
			config = configSpec.chooseConfig( egl, display );
			
		} catch ( IllegalArgumentException e ) {
			// no config found continue with next
		}
		
		return config;
	}
	
	private BaseConfigChooser[] getConfigSpecs() {
        
    	// These are minimum sizes for the closest-match pass: eglChooseConfig treats colour and
    	// depth sizes as lower bounds, so 4-bit channels widen the set of candidates that
    	// ClosestMatchChooser then ranks.
    	int[] configSpec =
        	{ 
        		EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_ALPHA_SIZE, 0,
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RENDERABLE_TYPE, 
                EGL14.EGL_OPENGL_ES2_BIT, // RenderableType must be OpenGL ES 2.0
                EGL10.EGL_NONE                
            };
		
		BaseConfigChooser[] configSpecList = 
				new BaseConfigChooser[] 
				{
					// prefer 8 bits per color channel - 0 alpha 16 depth
					new ExactMatchChooser( 8, 8, 8, 0, 16, 0 ),
					// alternative to reduce color precision and maintaining depth buffer size
					new ExactMatchChooser( 5, 6, 5, 0, 16, 0 ),
					// fallback to the closest color match
					new ClosestMatchChooser( configSpec, 5, 6, 5, 0, 16, 0 )
				};
		
		return configSpecList;
	}
	
	/**
	 * Shared two-pass eglChooseConfig flow; subclasses supply the attribute list and the filter
	 * that picks one config from the results.
	 */
	private abstract class BaseConfigChooser {
		
		/**
		 * Single-element out-parameter reused by every attribute query of this chooser.
		 */
		private int[] attribValue = new int[1];
		
		/**
		 * Falls back to defaultValue when the query fails; callers pass 0, so a failed depth query
		 * fails any nonzero depth requirement.
		 */
		protected int getConfigAttrib( EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue ) {
			return
				egl.eglGetConfigAttrib( display, config, attribute, attribValue ) ?
						attribValue[0] :
						defaultValue;
		}
		
		abstract EGLConfig chooseFromConfigs( EGL10 egl, EGLDisplay display, EGLConfig[] configs );
		
		abstract int[] getConfigSpec();
		
	   	public EGLConfig chooseConfig( EGL10 egl, EGLDisplay display ) {
	        
            int[] num_configs = new int[1];
            
            // The first pass passes a null array and size 0 only to learn how many configs match.
            if ( ! egl.eglChooseConfig( display, getConfigSpec(), null, 0, num_configs ) ) {
                throw new IllegalArgumentException( "eglChooseConfig failed" );
            }

            int numConfigs = num_configs[0];

            if ( numConfigs <= 0 ) {
                throw new IllegalArgumentException(
                        "No configs match configSpec" );
            }

            EGLConfig[] configs = new EGLConfig[ numConfigs ];
            
            // The second pass fills the array sized from the first, and num_configs is overwritten
            // with the count actually returned.
            if ( ! egl.eglChooseConfig( display, getConfigSpec(), configs, numConfigs, num_configs ) ) {
                throw new IllegalArgumentException( "eglChooseConfig#2 failed" );              
            }
            
            EGLConfig config =  
            		chooseFromConfigs( egl, display, configs );
            
            if ( config == null ) {
                throw new IllegalArgumentException( "No config chosen" );
            }
            
            return config;
	    }
	}
	
	/**
	 * Ranks each config that meets the depth and stencil minimums by the summed absolute
	 * difference of its RGBA sizes from the requested ones, keeping the lowest score.
	 */
	private class ClosestMatchChooser extends BaseConfigChooser {

		private int[] configSpec;
		
		private int redSize;
		private int greenSize;
		private int blueSize;
		private int alphaSize;
		private int depthSize;
		private int stencilSize;
		
		public ClosestMatchChooser( int[] configSpec, int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize ) {
			this.configSpec = configSpec;
			this.redSize = redSize;
			this.greenSize = greenSize;
			this.blueSize = blueSize;
			this.alphaSize = alphaSize;
			this.depthSize = depthSize;
			this.stencilSize = stencilSize;
		}
		
		@Override
		EGLConfig chooseFromConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
			// 1000 only has to exceed any real score, and a tie keeps the earlier config because
			// the comparison is strict. With a target of 5,6,5,0, an 8,8,8,8 config scores
			// 3+2+3+8=16 and a 5,6,5,0 config scores 0.
			int lowestDifference = 1000;
			EGLConfig chosenConfig = null;
			
			for ( EGLConfig config : configs ) {
				int d = 
						getConfigAttrib( egl, display, config, EGL10.EGL_DEPTH_SIZE, 0 );
				int s = 
						getConfigAttrib( egl, display, config, EGL10.EGL_STENCIL_SIZE, 0 );
				
				if ( d >= depthSize && s >= stencilSize ) {

					// Calculate the difference from the ideal approach.
					int r = 
							getConfigAttrib( egl, display, config, EGL10.EGL_RED_SIZE, 0 );
					int g = 
							getConfigAttrib( egl, display, config, EGL10.EGL_GREEN_SIZE, 0 );
					int b = 
							getConfigAttrib( egl, display, config, EGL10.EGL_BLUE_SIZE, 0 );
					int a = 
							getConfigAttrib( egl, display, config, EGL10.EGL_ALPHA_SIZE, 0 );
					
					int currentDifference = 
							Math.abs( r - redSize ) + 
							Math.abs( g - greenSize ) + 
							Math.abs( b - blueSize ) + 
							Math.abs( a - alphaSize );
					
					// Store the difference in case it's the lowest we've seen so far
					if (currentDifference < lowestDifference) {
						lowestDifference = currentDifference;
						chosenConfig = config;
					}
				}
				
			}
			
			// Null when no config passes the depth and stencil check, which makes chooseConfig
			// throw.
			return chosenConfig;
		}

		@Override
		int[] getConfigSpec() {
			return configSpec;
		}
		
	}
	
	/**
	 * Returns the first config that meets the depth and stencil minimums and whose RGBA sizes
	 * equal the requested ones exactly. The spec asks EGL for at least these sizes, so larger
	 * configs come back and are filtered out here.
	 */
	private class ExactMatchChooser extends BaseConfigChooser {
		private int[] configSpec;
		private int redSize;
		private int greenSize;
		private int blueSize;
		private int alphaSize;
		private int depthSize;
		private int stencilSize;
		
		public ExactMatchChooser( int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
			this.redSize = redSize;
			this.greenSize = greenSize;
			this.blueSize = blueSize;
			this.alphaSize = alphaSize;
			this.depthSize = depthSize;
            this.stencilSize = stencilSize;
            
            configSpec =
                	new int[] {
                		EGL10.EGL_RED_SIZE, redSize,
                		EGL10.EGL_GREEN_SIZE, greenSize,
                		EGL10.EGL_BLUE_SIZE, blueSize,
                		EGL10.EGL_ALPHA_SIZE, alphaSize,
                		EGL10.EGL_DEPTH_SIZE, depthSize,
                		EGL10.EGL_STENCIL_SIZE, stencilSize,
                		EGL10.EGL_RENDERABLE_TYPE, 
		                EGL14.EGL_OPENGL_ES2_BIT, // RenderableType must be OpenGL ES 2.0
		                EGL10.EGL_NONE
					};
		}
		
		@Override
		EGLConfig chooseFromConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
	        for ( EGLConfig config : configs ) {
                int d = getConfigAttrib( egl, display, config, EGL10.EGL_DEPTH_SIZE, 0 );
                int s = getConfigAttrib( egl, display, config, EGL10.EGL_STENCIL_SIZE, 0 );
                
                if ( ( d >= depthSize ) && ( s >= stencilSize ) ) {
                    int r = getConfigAttrib( egl, display, config, EGL10.EGL_RED_SIZE, 0 );
                    int g = getConfigAttrib( egl, display, config, EGL10.EGL_GREEN_SIZE, 0 );
                    int b = getConfigAttrib( egl, display, config, EGL10.EGL_BLUE_SIZE, 0 );
                    int a = getConfigAttrib( egl, display, config, EGL10.EGL_ALPHA_SIZE, 0 );
                    if ( ( r == redSize ) && ( g == greenSize ) && ( b == blueSize ) && ( a == alphaSize ) ) {
                        return config;
                    }
                }
	        }
	        
	        return null;
		}

		@Override
		int[] getConfigSpec() {
			return configSpec;
		}
		
	}
	
}

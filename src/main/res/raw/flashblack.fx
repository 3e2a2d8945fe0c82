HLFX flashblack 1
PixelShader<<<
#version 100
precision mediump float;
varying vec2 hlf_texcoord;
uniform sampler2D hl_images[4];
uniform float time;
uniform float duration;
uniform vec2 hl_target_size;
uniform vec2 target_fix;
uniform int object_id;
void main(){
float t = duration > 0.0 ? clamp(time / duration, 0.0, 1.0) : 0.0;
vec4 c = t < 0.5 ? texture2D(hl_images[0], hlf_texcoord) : texture2D(hl_images[1], hlf_texcoord);
float k = abs(t - 0.5) * 2.0;
gl_FragColor = vec4(c.rgb * k, 1.0);
}
>>>PixelShader
Scene<<<
Node<<<
Name: screen
ID: 0
Mesh<<<
Time: 0
Number_Vertex: 6
Vertex_List<<<
-1 -1 0
1 -1 0
1 1 0
1 1 0
-1 1 0
-1 -1 0
>>>Vertex_List
UV_List<<<
0 0
1 0
1 1
1 1
0 1
0 0
>>>UV_List
>>>Mesh
>>>Node
>>>Scene
